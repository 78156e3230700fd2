/*
 * Settings screen shown inside MainActivity, whose tappable rows all go to one click handler. That
 * handler opens other screens, restarts the splash screen to change language, opens the privacy
 * policy URL, or shows the logout dialog. When the view is created, an AdMob banner starts loading
 * and switches to a Facebook banner in rlAdContainer if loading fails; an interstitial is also
 * requested. The banner is paused, resumed and destroyed along with the fragment's lifecycle.
 */
package com.dalritix.vbish.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.dalritix.vbish.activity.ChangePassword;
import com.dalritix.vbish.activity.ContactUsActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.activity.SplashActivity;
import com.dalritix.vbish.activity.UpdateProfile;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.ws.utils.Utility;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the Facebook banner, which is only loaded after the AdMob request fails.
     */
    private RelativeLayout rlAdContainer;
    /**
     * Stays null until onViewCreated runs, which is why each lifecycle method checks it before
     * use.
     */
    private AdView mAdView;
    /**
     * Created in onViewCreated and handed to the logout dialog, so it must exist before any tap
     * reaches onClick.
     */
    private TinyDB tinyDB;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs before setupControls so that tinyDB is set by the time any click listener is
        // attached.
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        view.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        view.findViewById(R.id.tvChangeLanguage).setOnClickListener(this);
        view.findViewById(R.id.tvUpdateProfile).setOnClickListener(this);
        view.findViewById(R.id.tvContactUs).setOnClickListener(this);
        view.findViewById(R.id.ivLogout).setOnClickListener(this);
        view.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);

        rlAdContainer = (RelativeLayout) view.findViewById(R.id.rlAdContainer);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Fall back to a Facebook banner when the AdMob banner fails
                Utility.loadFBBanner(getActivity(), rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
            }
        });

        // Requested every time the view is created, so coming back to this fragment asks for
        // another interstitial.
        Utility.showFBInterstital(getActivity(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChangePassword:
                Utils.launchActivity(getActivity(), ChangePassword.class);
                break;
            case R.id.tvChangeLanguage:
                // The language change is not applied here: SplashActivity is restarted with the
                // ChangeLang extra set to true.
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.putExtra(AppConstants.ChangeLang, true);
                startActivity(intent);
                break;
            case R.id.tvUpdateProfile:
                Utils.launchActivity(getActivity(), UpdateProfile.class);
                break;
            case R.id.tvContactUs:
                Utils.launchActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.tvPrivacyPolicy:
                // If no installed app can view the URL, the exception is only printed and the tap
                // has no visible effect.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PRIVACYPOLICY));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivLogout:
                Utils.showLogoutDialog(getActivity(), tinyDB);

        }
    }


    @Override
    public void onPause() {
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
        // The cast in getBaseActivity throws ClassCastException if this fragment is hosted by any
        // activity other than MainActivity.
        getBaseActivity().setTitle("Setting");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Unchecked cast of the host activity; onResume relies on it to set the title.
     */
    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }
}
