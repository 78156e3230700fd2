/*
 * Shows the profile update layout with the action bar hidden; no input handling or listeners are
 * attached.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalritix.vbish.R;

public class UpdateProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        getSupportActionBar().hide();
    }
}
