/*
 * Shows the home screen: a set of image buttons that each launch a game or blog activity, a
 * one-time welcome dialog and a banner ad. onViewCreated first checks the launching intent's
 * extras and the stored "welcomeDialog" flag. setupControls then binds the views, starts the
 * banner load and calls initGlobal to route every button click to onClick. A failed banner load
 * falls back to Utility.loadFBBanner in rlAdContainer, and the pause, resume and destroy callbacks
 * are forwarded to the AdView.
 */
package com.dalritix.vbish.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.Activity2048;
import com.dalritix.vbish.activity.BouncyActivity;
import com.dalritix.vbish.activity.EmolineBlogActivity;
import com.dalritix.vbish.activity.FlappyCowActivity;
import com.dalritix.vbish.activity.GalaxyShooterActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.activity.Spin_Win_Activity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.ws.utils.Utility;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private AdView mAdView;
    private ImageView tv2048;
    private ImageView tvFlapyCow;
    private ImageView tvGalaxyShooter;
    private ImageView tvVirtualPin;
    private ImageView tvEmoline;
    private ImageView tvSpinWin;
    private RelativeLayout rlAdContainer;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tinyDB = new TinyDB(getActivity());
        // Extras come from the host activity's intent, not from fragment arguments, so the
        // decision depends on how MainActivity was started; with no extras the whole check is
        // skipped.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null) {
            // Both conditions are needed: the launching intent asks for the dialog, and the stored
            // flag shows it was not yet acknowledged. Example: first launch with
            // SHOW_WELCOME_DIALOG true and no flag stored shows the dialog; after OK the flag is
            // true and later launches skip it.
            if (bundle.getBoolean(AppConstants.SHOW_WELCOME_DIALOG) && !tinyDB.getBoolean("welcomeDialog")) {
                showWelcomeDialog();
            }
        }
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void showWelcomeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("EmoLine");
        builder.setMessage("Congratulations!!! You have got 100 Rs. bonus as Welcome Balance.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is written only from the OK button; closing the dialog another way,
                // such as with the back key, leaves it unset, so the dialog appears again on the
                // next qualifying launch.
                tinyDB.putBoolean("welcomeDialog",true);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setupControls(View view) {
        tv2048 = view.findViewById(R.id.tv2048);
        tvFlapyCow = view.findViewById(R.id.tvFlapyCow);
        tvGalaxyShooter = view.findViewById(R.id.tvGalaxyShooter);
        tvVirtualPin = view.findViewById(R.id.tvVirtualPin);
        tvEmoline = view.findViewById(R.id.tvEmoline);
        tvSpinWin = view.findViewById(R.id.tvSpinWin);
        mAdView = (AdView) view.findViewById(R.id.adView);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                super.onAdFailedToLoad(errCode);
                Utility.loadFBBanner(getActivity(),rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID_HOME");
            }
        });
        initGlobal();
        // An AdView holds a single AdListener, so this call replaces the one set above; only these
        // callbacks run, and its onAdFailedToLoad logs the error code before falling back to the
        // same banner placement in rlAdContainer.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(VolleyLog.TAG,"onAdFailedToLoad: "+errorCode);
                Utility.loadFBBanner(getActivity(),rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID_HOME");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * All six buttons share this fragment as their click listener; onClick tells them apart by
     * view id.
     */
    private void initGlobal() {
        tv2048.setOnClickListener(this);
        tvFlapyCow.setOnClickListener(this);
        tvGalaxyShooter.setOnClickListener(this);
        tvVirtualPin.setOnClickListener(this);
        tvEmoline.setOnClickListener(this);
        tvSpinWin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id maps to exactly one activity class; a click from any other view matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.tv2048:
                Utils.launchActivity(getActivity(), Activity2048.class);
                break;

            case R.id.tvFlapyCow:
                Utils.launchActivity(getActivity(), FlappyCowActivity.class);
                break;

            case R.id.tvGalaxyShooter:
                Utils.launchActivity(getActivity(), GalaxyShooterActivity.class);
                break;

            case R.id.tvEmoline:
                Utils.launchActivity(getActivity(), EmolineBlogActivity.class);
                break;

            case R.id.tvVirtualPin:
                // The tvVirtualPin button opens BouncyActivity.
                Utils.launchActivity(getActivity(), BouncyActivity.class);
                break;

            case R.id.tvSpinWin:
                Utils.launchActivity(getActivity(), Spin_Win_Activity.class);
                break;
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
        // mAdView is only assigned in setupControls, so the null check covers a fragment destroyed
        // before its view was ever created.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The title is set on each resume, so it is restored when returning from a launched game;
        // getBaseActivity requires MainActivity as host.
        getBaseActivity().setTitle("Home");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }
}
