/*
 * First screen of the app. When a language is already stored and no ChangeLang extra was passed,
 * it forwards straight to LoginActivity. Otherwise it requests storage and phone-state permissions
 * and stores a device ID under DEVICE_IMEI, which registration later sends. It then lets the user
 * pick English or Hindi. A pick applies the locale at once, saves the code, and reveals the button
 * that continues to LoginActivity.
 */
package com.dalritix.vbish.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private FloatingActionButton fabGO;
    private RadioGroup rgLanguage;
    private RadioButton rbEnglish, rbHindi;
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        getWindow().addFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        tinyDB = new TinyDB(this);

        Bundle bundle = getIntent().getExtras();
        // Skip language selection unless it was explicitly requested
        if ((bundle == null || !bundle.containsKey(AppConstants.ChangeLang))
                && tinyDB.isKeyExist(AppConstants.SELECTED_LANGUAGE)) {
            Utils.launchActivity(this, LoginActivity.class);
            finish();
            // The return stops setupcontrols from running, so no permission request or device ID
            // read happens on this path.
            return;
        }
        setupcontrols();
    }

    private void setupcontrols() {
        rgLanguage = findViewById(R.id.rgLanguage);
        rbEnglish = findViewById(R.id.rbEnglish);
        rbHindi = findViewById(R.id.rbHindi);
        fabGO = findViewById(R.id.fabGO);

        checkRequredPermissions();

        initGlobal();
    }

    private void initGlobal() {
        // The continue button stays hidden until a language radio button changes state. Either
        // listener shows it, even on the uncheck event of the button being left.
        fabGO.hide();
        rbEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeLanguage("en");
                }
                fabGO.show();
            }
        });
        rbHindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeLanguage("hi");
                }
                fabGO.show();
            }
        });
        fabGO.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fabGO:
                Utils.launchActivity(this, LoginActivity.class);
                finish();
                break;
        }
    }

    private void checkRequredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (write != PackageManager.PERMISSION_GRANTED || phoneState != PackageManager.PERMISSION_GRANTED) {
                // Permissions are requested when either write-storage or phone-state is missing.
                // READ_EXTERNAL_STORAGE is requested too but never checked. Below Android M the ID
                // is read directly, with no runtime request.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.MY_PERMISSIONS_REQUEST);
            } else {
                getDeviceImei();
            }
        } else {
            getDeviceImei();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AppConstants.MY_PERMISSIONS_REQUEST:
                // Only the first two results, write-storage and phone-state in request order, must
                // be granted. A denial, or a cancelled dialog with empty results, closes the
                // activity without storing an ID.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceImei();
                } else {
                    finish();
                }
                break;
        }
    }

    @SuppressLint("MissingPermission")
    private void getDeviceImei() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId != null) {
            tinyDB.putString(AppConstants.DEVICE_IMEI, deviceId);
        } else {
            tinyDB.putString(AppConstants.DEVICE_IMEI, "5614564564");
        }

    }

    /**
     * Sets the JVM default locale and updates the base context's resources with it. It then saves
     * the code under SELECTED_LANGUAGE, which the other activities pass to Utils.changeLangCode
     * and which onCreate checks to skip this screen next time.
     */
    private void changeLanguage(String code) {

        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        tinyDB.putString(AppConstants.SELECTED_LANGUAGE, code);

    }
}
