/*
 * Registers a new account from a form. The fields are checked one at a time. Only when all of them
 * pass, the device is online and a Bluetooth adapter reports a non-empty address is a JSON body
 * posted through VolleyService. The server's answer arrives in onResponse, which either restores
 * the Register button with a message or hands off to saveAllUserData. That method copies the
 * returned user fields into the TinyDB store, marks the user as logged in and replaces the whole
 * task with VerifyOTP.
 */
package com.dalritix.vbish.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.User_Data;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {

    private EditText etConfirmPassword, etPassword, etReferral, etMobile, etLname, etFname;
    private TinyDB tinyDB;
    private TextView tvRegister, tvLogin;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        getSupportActionBar().hide();
        // The TinyDB store must exist before the language lookup below. It is also read later for
        // the device IMEI and token, and written after a successful registration.
        tinyDB = new TinyDB(this);

        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        setupControls();


    }

    private void setupControls() {
        etFname = findViewById(R.id.etFname);
        etLname = findViewById(R.id.etLname);
        etMobile = findViewById(R.id.etMobile);
        etReferral = findViewById(R.id.etReferral);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        pb = findViewById(R.id.pb);
        tvRegister = findViewById(R.id.tvRegister);
        tvLogin = findViewById(R.id.tvLogin);
        initGlobal();
    }

    private void initGlobal() {
        // The progress bar starts hidden. It and the Register button swap visibility while a
        // request is running, and every failure path swaps them back.
        pb.setVisibility(View.GONE);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegister:
                checkValidation();
                break;
            case R.id.tvLogin:
                Utils.launchActivityWithClearStack(this,LoginActivity.class);
                break;
        }
    }

    /**
     * The checks form an else-if chain, so only the first failing field gets an error and nothing
     * is sent until every check passes. The password match is tested before the length: with "abc"
     * in both boxes the match passes, and the six-character rule then flags the password. A
     * 9-digit mobile entry passes the empty check but fails the later 10-character minimum.
     */
    private void checkValidation() {
        if (etFname.getText().length() == 0) {
            etFname.setError(getString(R.string.enter_first_name));
        } else if (etLname.getText().length() == 0) {
            etLname.setError(getString(R.string.enter_last_name));
        } else if (etMobile.getText().length() == 0) {
            etMobile.setError(getString(R.string.enter_mobile_number));

        } else if (etMobile.getText().length() == 0) {
            etMobile.setError(getString(R.string.enter_mobile_number));

        } else if (etPassword.getText().length() == 0) {
            etPassword.setError(getString(R.string.enter_password));

        } else if (etConfirmPassword.getText().length() == 0) {
            etConfirmPassword.setError(getString(R.string.confirm_password));

        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError(getString(R.string.password_not_match));

        } else if (etPassword.getText().length() < 6) {
            etPassword.setError(getString(R.string.password_six_char));
        } else if (etMobile.getText().length() < 10) {
            etMobile.setError(getString(R.string.enter_valid_mobile_number));
        } else {
            // In the offline case only a toast appears; the button was never hidden, so nothing
            // needs restoring.
            if (Utils.isConnected(this)) {
                pb.setVisibility(View.VISIBLE);
                tvRegister.setVisibility(View.GONE);
                // The request is sent only when a default Bluetooth adapter exists and returns a
                // non-empty address. A device without an adapter gets the generic error, and the
                // Register button is shown again.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String macAddress = bluetoothAdapter == null ? null : bluetoothAdapter.getAddress();
                if (macAddress != null && !macAddress.equals("")){
                callRegisterUser();
                }else {
                    tvRegister.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Utils.showToast(this, getString(R.string.something_went_wrong));
                }
            } else {
                Utils.showToast(this, getString(R.string.no_net_msg));
            }
        }

    }

    /**
     * The form values go into an inner object that is wrapped under a single "data" key. An empty
     * referral field is replaced with the fixed code "123456". The IMEI is read from TinyDB, where
     * SplashActivity stores it; the token is read from TinyDB as well. A JSONException is only
     * printed, and the request is still sent with whatever fields were added.
     */
    private void callRegisterUser() {
        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();
        String referral = etReferral.getText().toString().length() == 0 ? "123456" : etReferral.getText().toString();
        try {
            object.put("first_name", etFname.getText().toString());
            object.put("last_name", etLname.getText().toString());
            object.put("mobile_number", etMobile.getText().toString());
            object.put("referral_code", referral);
            object.put("imei_number", tinyDB.getString(AppConstants.DEVICE_IMEI));
            object.put("token", tinyDB.getString(AppConstants.DEVICE_TOKEN));
            object.put("password", etPassword.getText().toString());
            object1.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "callLoginService");
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/registration", User_Data.class, object1, this);
    }

    @Override
    public void onResponse(Object object, String url, boolean isSuccess, VolleyError error) {
        // Responses are routed by comparing URL strings, so this case must match the string passed
        // to PostMethodWithJSON exactly; any other URL is ignored.
        switch (url) {
            case "https://referapp.example/api_data/api/user/registration":
                if (isSuccess) {
                    if (object instanceof User_Data) {
                        User_Data userDataObj = (User_Data) object;
                        // Only a status of "1" counts as success; any other status shows the
                        // server's message. The progress bar is not hidden on the success path
                        // because the activity finishes right after.
                        if (userDataObj.getStatus().equals("1")) {
                            saveAllUserData(userDataObj);
                        } else {
                            tvRegister.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            Utils.showToast(this, userDataObj.getMessage());
                        }
                    } else {
                        tvRegister.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        Utils.showToast(this, getString(R.string.something_went_wrong));
                    }
                } else {
                    tvRegister.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Utils.showToast(this, getString(R.string.something_went_wrong));
                }
                break;
        }

    }

    /**
     * Copies every field of the returned data object into TinyDB under the ANDRO_ keys and sets
     * the logged-in flag before leaving, so these values are in place when VerifyOTP starts.
     */
    private void saveAllUserData(User_Data userDataObj) {
        tinyDB.putString(AppConstants.ANDRO_USER_ID, userDataObj.getData().getUser_id());
        tinyDB.putString(AppConstants.ANDRO_USER_NAME, userDataObj.getData().getUsername());
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, userDataObj.getData().getPassword());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL, userDataObj.getData().getUser_referral());
        tinyDB.putString(AppConstants.ANDRO_USER_WELCOME_BALANCE, userDataObj.getData().getWelcome_balance());

        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL_COUNT, userDataObj.getData().getReferral_count());
        tinyDB.putString(AppConstants.ANDRO_USER_MOBILE, userDataObj.getData().getMobile());
        tinyDB.putString(AppConstants.ANDRO_USER_IMEI, userDataObj.getData().getImei());
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, userDataObj.getData().getToken());
        tinyDB.putString(AppConstants.ANDRO_USER_STATUS, userDataObj.getData().getStatus());
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, userDataObj.getData().getBalance());
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, userDataObj.getData().getUnique_id());
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        Intent i = new Intent(this, VerifyOTP.class);
        i.putExtra(AppConstants.SHOW_WELCOME_DIALOG, true);
        // CLEAR_TASK together with NEW_TASK removes this activity and everything beneath it, so
        // Back from VerifyOTP cannot return to the registration form.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
