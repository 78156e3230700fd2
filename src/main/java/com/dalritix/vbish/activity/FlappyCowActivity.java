package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalritix.vbish.R;

public class FlappyCowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flappy_cow);
        getSupportActionBar().hide();
    }
}
