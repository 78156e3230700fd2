/*
 * Opens the Flappy Cow screen through setupGame. FlappyCowView inside it casts its context back to
 * GameActivity to stop and restart the clock.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;

/**
 * Flappy Cow: the game screen around FlappyCowView.
 */
public class FlappyCowActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGame(R.layout.activity_flappy_cow, "Flappy Cow", R.string.game_flappy_ins, AppConstants.GAME_FLAPPY_INS_BOOL);
    }
}
