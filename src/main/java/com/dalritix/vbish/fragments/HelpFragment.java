/*
 * Displays the help screen inside the host MainActivity. onCreateView inflates the layout, and
 * onViewCreated creates the TinyDB store, fills the help text, starts a banner load and shows an
 * interstitial through Utility. When the banner fails to load, its callback switches to
 * Utility.loadFBBanner inside rlAdContainer. The pause, resume and destroy callbacks are forwarded
 * to the AdView, and onResume also reapplies the stored language before setting the activity
 * title.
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
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.TextViewCustom;
import com.dalritix.vbish.ws.utils.Utility;

public class HelpFragment extends Fragment {

    private AdView mAdView;

    
    private TextViewCustom help;
    private RelativeLayout rlAdContainer;
    private TinyDB tinyDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // tinyDB must exist before onResume reads the selected language from it; onViewCreated
        // runs earlier in the fragment lifecycle, so creating it here meets that order.
        tinyDB = new TinyDB(getActivity());
        setupControls(view);
        Utility.showFBInterstital(getActivity(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_HELP");
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        help = view.findViewById(R.id.help);
        rlAdContainer = view.findViewById(R.id.rlAdContainer);
        // Html.fromHtml turns the markup in the help_data string resource into styled text, so
        // tags in that resource render as formatting rather than literal characters.
        help.setText(Html.fromHtml(getString(R.string.help_data)));
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                super.onAdFailedToLoad(errCode);
                // A failed Google banner hands the same screen slot, rlAdContainer, to the
                // fallback banner so the space is still used.
                Utility.loadFBBanner(getActivity(),rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID_HELP");
            }
        });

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
        // Language is reapplied on every resume, so a language saved in TinyDB while this screen
        // was hidden takes effect when the user returns.
        Utils.changeLangCode(getActivity(),tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        getBaseActivity().setTitle("Help");
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

   /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity.
     */
    public MainActivity getBaseActivity() {
        return (MainActivity) getActivity();
    }
}
