/*
 * Signs a user in by mobile number and password, and offers a dialog that asks the server to
 * recover a forgotten password. On creation the screen reads stored state from TinyDB and picks
 * localized labels. When the logged-in flag is set, it retries the login automatically with the
 * saved mobile number and password. Both the login and the recovery requests are posted as JSON
 * through VolleyService with this activity as listener, and onResponse tells them apart by the
 * endpoint string each request was sent to. A successful login stores the returned profile in
 * TinyDB and replaces this screen with either the main screen or OTP verification, depending on
 * the stored verification flag.
 */
package com.dalritix.vbish.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.service.SpinHandler;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.EditTextCustom;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.ForgotPass;
import com.dalritix.vbish.ws.models.User_Data;

import org.json.JSONException;
import org.json.JSONObject;

import static com.dalritix.vbish.constants.AppConstants.*;

/**
 * Acts as its own click listener for the submit, sign-up, powered-by and forgot-password views,
 * and as the response listener for both web calls, so the switch cases in onClick and onResponse
 * must stay in step with the view ids and endpoint strings used here.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {
    private EditText etMobile,
            etPassword;
    private TextView tvNewUser,
            tvSignup,
            tvSubmit,
            tvForgotPassword,
            tvResetPass, tvAns,
            tvPowered,
            tvMobileLabel,
            passLabel;
    private ProgressBar pb,
            pbForgetPass;
    private TinyDB tinyDB;
    private boolean HINDI_BOOL = false;
    /**
     * Launch extras, kept so the notification flag can be forwarded to the main screen after a
     * successful login.
     */
    private Bundle extras;
    /**
     * Resources for the language stored under SELECTED_LANGUAGE; initGlobal uses them for labels
     * and hints, while the validation errors in checkValidation come from the activity's own
     * getString.
     */
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tinyDB = new TinyDB(this);
        extras = getIntent().getExtras();
        // The SpinHandler service is started on every creation of this screen, before the login
        // state is checked.
        startService(new Intent(this, SpinHandler.class));
        setupControls();
    }

    /**
     * Must run before initGlobal, because it loads the resources object and finds the views that
     * initGlobal labels and wires.
     */
    private void setupControls() {
        getSupportActionBar().hide();
        // Seeds the daily spin counter at zero only when the key is absent; an existing count is
        // left untouched.
        if (!tinyDB.isKeyExist(DAILY_SPIN_COUNT))
            tinyDB.putInt(DAILY_SPIN_COUNT, 0);
        resources = Utils.getSelectedResource(this, tinyDB.getString(SELECTED_LANGUAGE));
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        tvMobileLabel = findViewById(R.id.tvMobileLabel);
        tvNewUser = findViewById(R.id.tvNewUser);
        passLabel=findViewById(R.id.passLabel);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvSignup = findViewById(R.id.tvSignup);
        tvPowered = findViewById(R.id.tvPowered);
        tvSubmit = findViewById(R.id.tvSubmit);
        pb = findViewById(R.id.pb);
        // The progress bar starts hidden; checkValidation swaps it with the submit view while a
        // manual login is in flight.
        pb.setVisibility(View.GONE);

        // Both branches send the saved mobile number and password, so auto-login runs whenever the
        // logged-in flag is set, whatever the verification flag says; that flag only decides the
        // next screen, later in saveAllUserData.
        if (tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN) && tinyDB.getBoolean(ANDRO_IS_USER_ALREADY_VERIFIED)) {
            callLoginService(tinyDB.getString(ANDRO_USER_MOBILE), tinyDB.getString(ANDRO_USER_PASSWORD));
        } else if (tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN)) {
            callLoginService(tinyDB.getString(ANDRO_USER_MOBILE), tinyDB.getString(ANDRO_USER_PASSWORD));
        }
        initGlobal();
    }

    private void initGlobal() {
        tvMobileLabel.setText(resources.getString(R.string.mobile_no));
        passLabel.setText(resources.getString(R.string.password));
        tvForgotPassword.setText(resources.getString(R.string.forgot_password));

        tvSubmit.setText(resources.getString(R.string.submit));
        etMobile.setHint(resources.getString(R.string.enter_mobile_number));
        etPassword.setHint(resources.getString(R.string.enter_password));

        tvSubmit.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvPowered.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reapplies the stored language code on every resume, ahead of super.onResume.
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                checkValidation();
                break;

            case R.id.tvSignup:
                Utils.launchActivity(this, RegisterUser.class);
                break;

            case R.id.tvPowered:
                // Opens the configured link in whatever app handles ACTION_VIEW; when none exists,
                // the exception is caught and a toast is shown instead of crashing.
                String url = AppConstants.EMOLINE_URL;
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Chrome is not installed!!", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;
        }
    }

    /**
     * Builds a fresh dialog on every tap and stores its views in the tvAns, pbForgetPass and
     * tvResetPass fields, so onResponse always updates the most recently opened dialog.
     */
    private void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Forgot Password?");
        dialog.setCancelable(true);
        dialog.show();

        final EditTextCustom etMobileForForgot = dialog.findViewById(R.id.etMobile);
        tvAns = dialog.findViewById(R.id.tvAns);
        pbForgetPass = dialog.findViewById(R.id.pbForgetPass);
        pbForgetPass.setVisibility(View.GONE);
        tvResetPass = dialog.findViewById(R.id.tvResetPass);
        tvResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input, or fewer than 10 characters, each set an inline error and send
                // nothing; for example, a 7-digit entry shows the valid-number error. Longer input
                // is not rejected.
                if (etMobileForForgot.getText().toString().length() == 0) {
                    etMobileForForgot.setError("Please enter" +
                            " mobile number");
                } else if (etMobileForForgot.getText().toString().length() < 10) {
                    etMobileForForgot.setError("Please enter valid mobile number");
                } else {
                    callForgotPassword(etMobileForForgot.getText().toString());
                }

            }
        });
    }

    private void callForgotPassword(String mobile) {
        // Swaps the reset button for the progress bar until onResponse updates them.
        pbForgetPass.setVisibility(View.VISIBLE);
        tvResetPass.setVisibility(View.GONE);
        // The body is nested as an outer object whose "data" member holds mobile_number and
        // imei_number, with the IMEI read from TinyDB.
        JSONObject jsonObject = new JSONObject(), dataObj = new JSONObject();
        try {
            jsonObject.put("mobile_number", mobile);
            jsonObject.put("imei_number", tinyDB.getString(DEVICE_IMEI));
            dataObj.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint string doubles as the key that onResponse switches on, so it must match
        // that case label exactly.
        VolleyService.PostMethodWithJSON("https://app.example/api_data/api/user/forgotPassword", ForgotPass.class, dataObj, this);
    }

    /**
     * Checks run in order and stop at the first failure: empty mobile, empty password, mobile
     * shorter than 10 characters, then connectivity. For example, mobile "98765" with any password
     * gets the valid-number error, while a 10-digit number with an empty password gets the
     * password error.
     */
    private void checkValidation() {
        if (etMobile.getText().length() == 0)
            etMobile.setError(getString(R.string.enter_mobile_number));
        else if (etPassword.getText().length() == 0)
            etPassword.setError(getString(R.string.enter_password));
        else if (etMobile.getText().length() < 10)
            etMobile.setError(getString(R.string.enter_valid_mobile_number));
        else if (Utils.isConnected(this)) {
            // Hiding submit while the progress bar shows stops a second tap from sending another
            // request; onResponse restores both on every login failure path.
            tvSubmit.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            callLoginService(etMobile.getText().toString(),
                    etPassword.getText().toString());
        } else
            Utils.showToast(this, getString(R.string.no_net_msg));
    }

    /**
     * Shared by manual and automatic login. It adds the stored device token and IMEI from TinyDB
     * to the data object. Unlike checkValidation, the automatic path makes no connectivity check.
     */
    private void callLoginService(String mobile, String password) {
        JSONObject jsonObject = new JSONObject(), dataObj = new JSONObject();
        try {
            jsonObject.put("mobile_number", mobile);
            jsonObject.put("password", password);
            jsonObject.put("token", tinyDB.getString(DEVICE_TOKEN));
            jsonObject.put("imei_number", tinyDB.getString(DEVICE_IMEI));
            dataObj.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://app.example/api_data/api/user/login", User_Data.class, dataObj, this);
    }

    @Override
    public void onResponse(Object object, String webservice, boolean status, VolleyError error) {
        // Dispatches on the endpoint string passed to the post call. A false status is handled as
        // a failed request, and the object is checked with instanceof before the cast.
        switch (webservice) {
            case "https://app.example/api_data/api/user/login":
                if (status) {
                    if (object instanceof User_Data) {
                        User_Data userData = (User_Data) object;
                        // Only a server status of "1" counts as success; any other value shows the
                        // server's message and brings the submit view back.
                        if (userData.getStatus().equals("1")) {
                            saveAllUserData(userData);
                        } else {
                            tvSubmit.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            Utils.showToast(this, userData.getMessage());
                        }
                    } else {
                        tvSubmit.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        Utils.showToast(this, getString(R.string.something_went_wrong));
                    }
                } else {
                    tvSubmit.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Utils.showToast(this, getString(R.string.something_went_wrong));
                }
                break;
            case "https://app.example/api_data/api/user/forgotPassword":
                if (status) {
                    if (object instanceof ForgotPass) {
                        pbForgetPass.setVisibility(View.GONE);
                        ForgotPass forgotPass = (ForgotPass) object;
                        // On success the returned value is written into the dialog's answer view,
                        // and the reset button stays hidden.
                        if (forgotPass.getStatus().equals("1")) {
                            Log.e("TAG", "onResponse: IF CALLED::::");
                            tvAns.setVisibility(View.VISIBLE);
                            tvAns.setText("Your password is '" + forgotPass.getData().getPassword() + "'");
                        } else {
                            Log.e("TAG", "onResponse: ELSE CALLED::::");
                            Utils.showToast(this, forgotPass.getMessage());
                        }
                    }
                } else {
                    // A failed request brings the reset button back so the user can retry from the
                    // same dialog.
                    pbForgetPass.setVisibility(View.GONE);
                    tvResetPass.setVisibility(View.VISIBLE);
                    Utils.showToast(this, getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    /**
     * Copies every profile field into TinyDB before navigating, so later screens read them from
     * storage; for example, MainActivity reads the balance this way. It also overwrites the saved
     * password that the next auto-login sends.
     */
    private void saveAllUserData(User_Data userData) {
        tinyDB.putString(ANDRO_USER_ID, userData.getData().getUser_id());
        tinyDB.putString(ANDRO_USER_NAME, userData.getData().getUsername());
        tinyDB.putString(ANDRO_USER_PASSWORD, userData.getData().getPassword());
        tinyDB.putString(ANDRO_USER_REFERRAL, userData.getData().getUser_referral());
        tinyDB.putString(ANDRO_USER_WELCOME_BALANCE, userData.getData().getWelcome_balance());
        tinyDB.putString(ANDRO_USER_REFERRAL_COUNT, userData.getData().getReferral_count());
        tinyDB.putString(ANDRO_USER_MOBILE, userData.getData().getMobile());
        tinyDB.putString(ANDRO_USER_IMEI, userData.getData().getImei());
        tinyDB.putString(ANDRO_USER_TOKEN, userData.getData().getToken());
        tinyDB.putString(ANDRO_USER_STATUS, userData.getData().getStatus());
        tinyDB.putString(ANDRO_USER_BALANCE, userData.getData().getBalance());
        tinyDB.putString(ANDRO_USER_UNIQUE_ID, userData.getData().getUnique_id());
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);

        Intent intent;
        // Verified users go to MainActivity, and only on that path is the notification flag from
        // this screen's launch extras forwarded; unverified users go to VerifyOTP.
        if (tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED)) {
            intent = new Intent(this, MainActivity.class);
            if (extras != null && extras.getBoolean(AppConstants.NOTIFICTION_ALERT))
                intent.putExtra(AppConstants.NOTIFICTION_ALERT, true);
        } else
            intent = new Intent(this, VerifyOTP.class);
        intent.putExtra(AppConstants.SHOW_WELCOME_DIALOG, false);
        // NEW_TASK with CLEAR_TASK empties the task so Back from the next screen does not return
        // here, and finish ends this instance as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
