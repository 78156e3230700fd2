package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalritix.vbish.R;

public class BouncyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bouncy);
        getSupportActionBar().hide();
    }
}
