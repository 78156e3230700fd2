/*
 * Opens the pinball screen by passing setupGame its layout, the title used by the instruction and
 * score dialogs, the instruction text and its don't-show key.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;

/** Virtual Pin: the pinball table of PinballView in the game screen frame. */
public class BouncyActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGame(R.layout.activity_bouncy, "Virtual Pin", R.string.game_pinball_ins, AppConstants.GAME_PINBALL_INS_BOOL);
    }
}
