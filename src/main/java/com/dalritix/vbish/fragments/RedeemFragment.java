/*
 * Lets the user request a payout of an amount they type, then refreshes the stored account data.
 * onViewCreated builds the TinyDB store, and setupControls binds the views, starts the banner and
 * calls initGlobal, which may show a one-time info dialog, prefills the mobile field and wires the
 * redeem button. A click checks the amount, may show a rating dialog instead, and checks
 * connectivity before posting the redeem request. On a successful redeem, onResponse logs in again
 * with the stored mobile and password. A successful login saves every user field and restarts
 * MainActivity with a cleared back stack. Between the click and the reply, the redeem button is
 * hidden and the spinner shows.
 */
package com.dalritix.vbish.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.RedeemNow;
import com.dalritix.vbish.ws.models.User_Data;
import com.dalritix.vbish.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemFragment extends Fragment implements VolleyResponseListener, View.OnClickListener {

    private AdView mAdView;
    private TinyDB tinyDB;
    private RelativeLayout rlAdContainer;
    private TextView tvRedeem;
    private ProgressBar pb;
    /**
     * etMobile is only prefilled for display; the redeem request reads the mobile number from
     * tinyDB, not from this field.
     */
    private EditText etMobile, etAmount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        etMobile = (EditText) view.findViewById(R.id.etMobile);
        etAmount = (EditText) view.findViewById(R.id.etAmount);
        tvRedeem = (TextView) view.findViewById(R.id.tvRedeem);
        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        mAdView = (AdView) view.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // On a banner load failure, a fallback banner is placed in rlAdContainer.
                super.onAdFailedToLoad(i);
                // Fall back to a Facebook banner when the AdMob banner fails
                Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_REDEEM_BANNER_PLACEMENT_ID");
            }
        });

        initGlobal();
    }

    private void initGlobal() {
        // Html.fromHtml parses the markup in the string resource, and String.valueOf turns the
        // result into plain text for the dialog.
        String message = String.valueOf(Html.fromHtml(getString(R.string.redeem_msg)));
        // The dialog shows only while the REDEEM_MSG flag in tinyDB is false; the key and store
        // are passed on with the dialog.
        if (!tinyDB.getBoolean(AppConstants.REDEEM_MSG)) {
            Utils.showDontDialog(getActivity(), "Redeem", message, AppConstants.REDEEM_MSG, tinyDB);
        }
        Utility.showFBInterstital(getActivity(), "YOUR_FB_REDEEM_INTERSTITIAL_PLACEMENT_ID");
        // At rest only the button shows; the spinner appears only while a redeem request is in
        // flight.
        pb.setVisibility(View.GONE);
        etMobile.setText(tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
        tvRedeem.setOnClickListener(this);
    }

    /**
     * Body shape is {"data": {"user_id", "unique_id", "mobile_number", "amount"}}, where amount is
     * the typed text as a string, e.g. "50", not a number.
     */
    private void callRedeemNow() {
        JSONObject jsonRequest = new JSONObject();
        JSONObject m1 = new JSONObject();
        try {
            m1.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            m1.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            m1.put("mobile_number", tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
            m1.put("amount", etAmount.getText().toString());

            jsonRequest.put("data", m1);
        } catch (JSONException e) {
            // A JSONException is only logged; the body built so far is still posted.
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/redeemNow", RedeemNow.class,
                jsonRequest, this);
    }

    @Override
    public void onResponse(Object response, String requestName, boolean status, VolleyError error) {
        // Each case label must equal the URL passed to PostMethodWithJSON for that call, or its
        // reply goes unhandled.
        switch (requestName) {
            case "https://referapp.example/api_data/api/user/redeemNow":
                if (status) {
                    if (response instanceof RedeemNow) {
                        RedeemNow cm = (RedeemNow) response;
                        // Every redeem branch shows the button again and hides the spinner, so the
                        // user can retry after any result.
                        if (cm.getStatus().equals("1")) {
                            Utils.showToast(getActivity(), cm.getMessage());
                            tvRedeem.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            // Log in again to refresh the stored balance
                            callLoginService(tinyDB.getString(AppConstants.ANDRO_USER_MOBILE), tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));
                        } else {
                            Utils.showToast(getActivity(), cm.getMessage());
                            tvRedeem.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                        }
                    } else {
                        tvRedeem.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                    }
                } else {
                    tvRedeem.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                }
                break;

            // The login reply leaves the button and spinner as they are; success ends in
            // saveAllUserData, which replaces the screen.
            case "https://referapp.example/api_data/api/user/login":
                if (status) {
                    if (response instanceof User_Data) {
                        User_Data cm = (User_Data) response;
                        // A login status other than "1" only toasts the server message, so the
                        // stored data stays as it was before the redeem.
                        if (cm.getStatus().equals("1")) {
                            saveAllUserData(cm);

                        } else {
                            Utils.showToast(getActivity(), cm.getMessage());
                        }
                    } else {
                        Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                    }
                } else {
                    Utils.showToast(getActivity(), getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvRedeem is registered with this listener, but the id check keeps other views from
        // triggering a redeem.
        int idd = v.getId();

        if (idd == R.id.tvRedeem) {
            // The only local check is that the field is not empty: "" shows the error, while any
            // typed text such as "0" or "50" passes.
            if (etAmount.getText().length() == 0) {
                etAmount.setError(getString(R.string.enter_amount));
            } else {
                // While the rateDialog flag is false and no dialog is up, the click only opens the
                // rating dialog and sends nothing; a later click goes on to redeem.
                if (!tinyDB.getBoolean("rateDialog") && !Utils.isDialogAppear) {
                    Utils.showRatingDialog(getActivity(), tinyDB);
                } else {
                    if (Utils.isConnected(getActivity())) {
                        // Hiding the button while the request runs stops a second tap from sending
                        // a duplicate redeem.
                        tvRedeem.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        callRedeemNow();
                    } else {
                        Utils.showToast(getActivity(), getString(R.string.no_net_msg));
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        // mAdView is set only once the view exists, so the null checks cover lifecycle calls that
        // come without a view.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Casts the host to MainActivity through getBaseActivity; another host would throw
        // ClassCastException.
        getBaseActivity().setTitle("Redeem");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * username is the stored mobile number; token and IMEI also come from tinyDB, so they match
     * what is already saved.
     */
    private void callLoginService(String username, String password) {

        JSONObject jsonRequest = new JSONObject();
        JSONObject m1 = new JSONObject();
        try {
            m1.put("mobile_number", username);
            m1.put("password", password);
            m1.put("token", tinyDB.getString(AppConstants.DEVICE_TOKEN));
            m1.put("imei_number", tinyDB.getString(AppConstants.DEVICE_IMEI));

            jsonRequest.put("data", m1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/login", User_Data.class,
                jsonRequest, this);

    }


    /**
     * Overwrites every stored user field from the login reply, sets the logged-in flag, and only
     * then launches MainActivity, so the new screen reads the fresh balance.
     */
    private void saveAllUserData(User_Data mUserData) {
        tinyDB.putString(AppConstants.ANDRO_USER_ID, mUserData.getData().getUser_id());
        tinyDB.putString(AppConstants.ANDRO_USER_NAME, mUserData.getData().getUsername());
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, mUserData.getData().getPassword());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL, mUserData.getData().getUser_referral());
        tinyDB.putString(AppConstants.ANDRO_USER_WELCOME_BALANCE, mUserData.getData().getWelcome_balance());
        tinyDB.putString(AppConstants.ANDRO_USER_REFERRAL_COUNT, mUserData.getData().getReferral_count());
        tinyDB.putString(AppConstants.ANDRO_USER_MOBILE, mUserData.getData().getMobile());
        tinyDB.putString(AppConstants.ANDRO_USER_IMEI, mUserData.getData().getImei());
        tinyDB.putString(AppConstants.ANDRO_USER_TOKEN, mUserData.getData().getToken());
        tinyDB.putString(AppConstants.ANDRO_USER_STATUS, mUserData.getData().getStatus());
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, mUserData.getData().getBalance());
        tinyDB.putString(AppConstants.ANDRO_USER_UNIQUE_ID, mUserData.getData().getUnique_id());
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, true);
        Utils.launchActivityWithClearStack(getActivity(), MainActivity.class);

    }

    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }
}
