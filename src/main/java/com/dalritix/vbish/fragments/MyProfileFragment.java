/*
 * Shows the user's profile values read from TinyDB: name, main balance, welcome balance, referral
 * count and own referral code. onViewCreated creates the store and calls setupControls, which
 * binds the views and starts the banner load with a Utility.loadFBBanner fallback on failure.
 * setupControls then calls initGlobal, which shows an interstitial and fills the text. The
 * lifecycle callbacks are forwarded to the AdView, and onResume titles the activity "My Profile".
 */
package com.dalritix.vbish.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.utils.Utility;

import java.text.DecimalFormat;

public class MyProfileFragment extends Fragment {

    private AdView mAdView;
    
    
    private TextViewCustom tvUserName;
    private TextViewCustom tvBalance;
    private TextViewCustom tvUserReferral;
    private TextViewCustom tvReferral;
    private RelativeLayout rlAdContainer;
    private TextViewCustom tvWelBalance;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        tvUserName = view.findViewById(R.id.tvUserName);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvUserReferral = view.findViewById(R.id.tvUserReferral);
        tvReferral = view.findViewById(R.id.tvReferral);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        tvWelBalance = view.findViewById(R.id.tvWelBalance);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                super.onAdFailedToLoad(errCode);
                Utility.loadFBBanner(getActivity(),rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID_PROFILE");
            }
        });
        // initGlobal must run after the views are bound above, since it writes into every text
        // view.
        initGlobal();
    }

    private void initGlobal() {
        Utility.showFBInterstital(getActivity(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_PROFILE");
        // The stored balance must be numeric text: Double.parseDouble throws NumberFormatException
        // otherwise, which aborts view creation.
        String balance = tinyDB.getString(AppConstants.ANDRO_USER_BALANCE);
        // "##.##" keeps at most two decimals, drops trailing zeros and has no minimum integer
        // digit: 150.5 shows "150.5", 7.0 shows "7", 3.14159 shows "3.14" and 0.5 shows ".5"; the
        // separator follows the default locale.
        DecimalFormat form = new DecimalFormat("##.##");
        Double converted = Double.parseDouble(balance);
        tvBalance.setText(String.format("Main Balance:\n%s", form.format(converted)));
        // The welcome balance is shown exactly as stored, without the numeric formatting applied
        // to the main balance.
        tvWelBalance.setText(String.format("Welcome Balance:\n%s", tinyDB.getString(AppConstants.ANDRO_USER_WELCOME_BALANCE)));
        tvUserName.setText(tinyDB.getString(AppConstants.ANDRO_USER_NAME));
        tvReferral.setText(String.format("Referrals :\n %s", tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL_COUNT)));
        tvUserReferral.setText(String.format("My Referral :- %s", tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL)));
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        getBaseActivity().setTitle("My Profile");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // mAdView is only assigned in setupControls, so the null check covers a fragment destroyed
        // before its view was created.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The cast throws ClassCastException unless the host is MainActivity, and onResume relies on
     * it to set the title.
     */
    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }
}
