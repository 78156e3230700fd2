/*
 * Lets a signed-in user change their password. onClick checks the three fields on the device,
 * callChangePassword posts the request, and onResponse applies the result. The current password is
 * compared with the copy kept in TinyDB under ANDRO_USER_PASSWORD before any request is sent. That
 * copy is overwritten with the new password only when the server reports status "1". While a
 * request is in flight the progress bar takes the button's place, and every branch of onResponse
 * swaps them back.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.ChangePass;
import com.dalritix.vbish.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener,
        VolleyResponseListener {

    private EditText etCurrentPass,etNewPass,etConfirmPassword;
    private TextViewCustom btnChangePassword;
    private TinyDB tinyDB;
    private AdView mAdView;
    private RelativeLayout rlAdContainer;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();
        setupControls();
    }

    /**
     * Finds every view before anything uses them. initGlobal runs last because it touches pb and
     * btnChangePassword, which are assigned here.
     */
    private void setupControls() {
        tinyDB = new TinyDB(this);
        etCurrentPass = (EditText) findViewById(R.id.etCurrentPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        rlAdContainer = (RelativeLayout) findViewById(R.id.rlAdContainer);
        btnChangePassword = (TextViewCustom) findViewById(R.id.btnChangePassword);
        pb = (ProgressBar) findViewById(R.id.pb);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // If the banner ad fails to load, Utility.loadFBBanner fills rlAdContainer with a banner
        // instead.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Utility.loadFBBanner(ChangePassword.this,rlAdContainer,"YOUR_CHANGE_PASSWORD_BANNER_PLACEMENT_ID");
            }
        });
        // Asks Utility to show an interstitial with the id from getSingleAdId each time this
        // screen is created.
        Utility.showFBInterstital(this,Utility.getSingleAdId());
        initGlobal();
    }

    private void initGlobal() {
        // Applies the language saved under SELECTED_LANGUAGE. The progress bar starts hidden, so
        // only the button shows until a request begins.
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        pb.setVisibility(View.GONE);
        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                // The checks run in a fixed order: all fields filled, new password equals the
                // confirmation, current password equals the stored one, new password differs from
                // current. The request is sent only when all four pass, and the first failing
                // check sets an error on one field. Example: with stored "abc", entering current
                // "abc", new "xyz" and confirm "xyz" reaches callChangePassword; entering "abc" as
                // both new and confirm stops at the same-password check.
                if (etConfirmPassword.getText().toString().length() != 0 &&
                        etCurrentPass.getText().toString().length() != 0 &&
                        etNewPass.getText().toString().length() != 0) {
                    if (etNewPass.getText().toString().equals(etConfirmPassword.getText().toString())) {
                        if (etCurrentPass.getText().toString().equals(
                                tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD))) {
                            if(etNewPass.getText().toString().equals(etCurrentPass.getText().toString())) {
                                etNewPass.setError("New password and current password are same.");
                            } else {
                                callChangePassword();
                            }
                        } else {
                            etCurrentPass.setError(getString(R.string.wrong_password));
                        }
                    } else {
                        etConfirmPassword.setError("Confirm password does not match");
                    }
                } else {
                    // When several fields are empty, only the first empty one, in the order
                    // current, new, confirm, gets an error.
                    if (etCurrentPass.getText().toString().length() == 0) {
                        etCurrentPass.setError("Enter current password");
                    } else if (etNewPass.getText().toString().length() == 0) {
                        etNewPass.setError("Enter new password");
                    } else if (etConfirmPassword.getText().toString().length() == 0) {
                        etConfirmPassword.setError("Enter confirm password");
                    }
                }
                break;
        }
    }

    /**
     * Hides the button so the request cannot be started twice. It then builds a body of the form
     * {"data": {...}} holding user_id and unique_id from TinyDB plus the old and new passwords.
     */
    private void callChangePassword() {
        pb.setVisibility(View.VISIBLE);
        btnChangePassword.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("user_id",tinyDB.getString(AppConstants.ANDRO_USER_ID));
            jsonObject.put("unique_id",tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            jsonObject.put("old_password",etCurrentPass.getText().toString());
            jsonObject.put("new_password",etNewPass.getText().toString());
            mainObject.put("data",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is also the request name that onResponse switches on, so the two strings must
        // stay identical.
        VolleyService.PostMethodWithJSON("https://app.example/api_data/api/user/changePassword",
                ChangePass.class,mainObject,this);
    }

    @Override
    public void onResponse(Object response, String name, boolean state, VolleyError error) {
        // A response under any other name matches no case and is ignored.
        switch (name) {
            case "https://app.example/api_data/api/user/changePassword":
                // A false state means the request failed. The error argument is not read; a
                // generic message is shown instead.
                if (state) {
                    if (response instanceof ChangePass) {
                        ChangePass changePass = (ChangePass) response;
                        // Status "1" means success. The stored password is updated so later checks
                        // in onClick compare against the new one, and the screen closes after the
                        // server's message is shown.
                        if (changePass.getStatus().equals("1")) {
                            tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD,etNewPass.getText().toString());
                            pb.setVisibility(View.GONE);
                            btnChangePassword.setVisibility(View.VISIBLE);
                            Utils.showToast(this,changePass.getMessage());
                            finish();
                        } else {
                            pb.setVisibility(View.GONE);
                            btnChangePassword.setVisibility(View.VISIBLE);
                            Utils.showToast(this,changePass.getMessage());
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                        btnChangePassword.setVisibility(View.VISIBLE);
                        Utils.showToast(this,getString(R.string.something_went_wrong));
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    btnChangePassword.setVisibility(View.VISIBLE);
                    Utils.showToast(this,getString(R.string.something_went_wrong));
                }
        }
    }

    /**
     * The ad view is resumed, paused and destroyed together with the activity.
     */
    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
