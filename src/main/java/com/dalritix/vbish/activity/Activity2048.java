/*
 * Opens the 2048 game screen: onCreate hands GameActivity.setupGame its layout, title, instruction
 * text and the key that remembers hiding those instructions.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;

/** The 2048 game screen; the board is played in its Game2048View. */
public class Activity2048 extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGame(R.layout.activity_2048, "2048", R.string.game_2048_ins, AppConstants.GAME_2048_INS_BOOL);
    }
}
