/*
 * Confirms the user's account when the screen opens. It makes a zero-padded four-digit code, posts
 * it with the stored user and unique IDs to the verify endpoint, then waits for the Volley
 * callback. The request and the callback share the PIN field and the progress bar, which is shown
 * before posting and hidden on every handled outcome. On a status of "1" the code's digits fill
 * the four text views, the verified flag is saved, and MainActivity replaces the whole task.
 * Otherwise a toast shows the server message or a generic error and the user stays on this screen.
 */
package com.dalritix.vbish.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.constants.WebConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTP extends AppCompatActivity implements VolleyResponseListener {

    /**
     * One view per digit of PIN; they are only filled after the server answers with status "1".
     */
    private TextViewCustom tv_1, tv_2, tv_3, tv_4;
    private ProgressBar pb;
    private TinyDB tinyDB;
    /**
     * Set once in initGlobal before the request is sent; onResponse slices it by index, so it must
     * stay exactly four characters long.
     */
    private String PIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tinyDB = new TinyDB(VerifyOTP.this);

        tv_1 = (TextViewCustom) findViewById(R.id.tv_1);
        tv_2 = (TextViewCustom) findViewById(R.id.tv_2);
        tv_3 = (TextViewCustom) findViewById(R.id.tv_3);
        tv_4 = (TextViewCustom) findViewById(R.id.tv_4);
        pb = (ProgressBar) findViewById(R.id.pb);

        // Language is applied from the stored code after the views are bound and before the
        // request starts.
        Utils.changeLangCode(VerifyOTP.this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        initGlobal();

    }

    @SuppressLint("DefaultLocale")
    private void initGlobal() {

        // Random four-digit code, zero-padded
        SecureRandom rand = new SecureRandom();
        // nextInt(10000) returns 0 through 9999 inclusive, so every four-digit string can come
        // out.
        int n = rand.nextInt(10000);
        // Padding keeps the length at four, e.g. n = 42 gives "0042" and n = 7 gives "0007", which
        // the fixed substrings in onResponse depend on.
        PIN = String.format("%04d", n);

        // The request starts straight from onCreate; nothing else on this screen triggers it.
        callVerifyOTP();

    }

    private void callVerifyOTP() {

        pb.setVisibility(View.VISIBLE);

        JSONObject JO = new JSONObject();
        JSONObject dataObj = new JSONObject();

        // Builds {"data": {"user_id", "unique_id", "code"}}; if a put throws, the trace is printed
        // and the request is still sent with whatever was added so far.
        try {
            JO.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            JO.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            JO.put("code", PIN);
            dataObj.put("data", JO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full URL also serves as the title that onResponse switches on, and this activity is
        // passed as the listener.
        VolleyService.PostMethodWithJSON(WebConstants.BASE_URL + WebConstants.VERIFY_OTP,
                com.dalritix.vbish.ws.models.VerifyOTP.class, dataObj, this);

    }


    @Override
    public void onResponse(Object response, String WEB_SERVICE_TITLE, boolean isResponseOK, VolleyError error) {

        // The case label is a concatenation of two compile-time constants, so it is legal in a
        // switch; any other title is ignored and the progress bar stays visible.
        switch (WEB_SERVICE_TITLE) {

            case WebConstants.BASE_URL + WebConstants.VERIFY_OTP:
                if (isResponseOK) {
                    // A response of another model type falls through to the generic error toast.
                    if (response != null && response instanceof com.dalritix.vbish.ws.models.VerifyOTP) {

                        com.dalritix.vbish.ws.models.VerifyOTP verifyModel = (com.dalritix.vbish.ws.models.VerifyOTP) response;

                        // Only the exact string "1" counts as success; any other status shows the
                        // server's message.
                        if (verifyModel.getStatus().equals("1")) {

                            pb.setVisibility(View.GONE);

                                // For PIN "0042" the four views get "0", "0", "4" and "2".
                                String getFirstNumber = PIN.substring(0, 1);
                                tv_1.setText(getFirstNumber);

                                String getSecondNumber = PIN.substring(1, 2);
                                tv_2.setText(getSecondNumber);

                                String getThirdNumber = PIN.substring(2, 3);
                                tv_3.setText(getThirdNumber);

                                String getFourthNumber = PIN.substring(3);
                                tv_4.setText(getFourthNumber);

                            // Saved before navigation, so the flag is already stored when
                            // MainActivity starts.
                            tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED, true);

                            final Bundle extras = getIntent().getExtras();

                            Intent intent = new Intent(VerifyOTP.this, MainActivity.class);
                            // Forwards the welcome-dialog flag from this screen's extras;
                            // getBoolean yields false when the key is absent.
                            intent.putExtra(AppConstants.SHOW_WELCOME_DIALOG, extras.getBoolean(AppConstants.SHOW_WELCOME_DIALOG));
                            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh
                            // task, so Back cannot return here; finish() also closes this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        } else {
                            // A rejected code is not retried, and the digits are never shown.
                            pb.setVisibility(View.GONE);
                            Utils.showToast(VerifyOTP.this, verifyModel.getMessage());
                        }

                    } else {
                        pb.setVisibility(View.GONE);
                        Utils.showToast(VerifyOTP.this, getString(R.string.something_went_wrong));
                    }
                } else {
                    // Network or parse failure, reported only as the generic string resource.
                    pb.setVisibility(View.GONE);
                    Utils.showToast(VerifyOTP.this, getString(R.string.something_went_wrong));
                }
                break;

        }
    }

}
