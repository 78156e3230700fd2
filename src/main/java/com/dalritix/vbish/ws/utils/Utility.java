/*
 * Static helpers around the Facebook ads SDK. They keep a list of fifteen interstitial placement
 * ids filled from AppConstants and sampled at random. A banner loader replaces whatever a
 * container held, and an interstitial loader shows the ad as soon as it arrives.
 */
package com.dalritix.vbish.ws.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.VolleyLog;
import com.dalritix.vbish.constants.AppConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Facebook ad helpers: the banner that replaces a failed AdMob banner, and interstitials.
 */
public class Utility {

    /**
     * Shared by all callers; filled lazily by getSingleAdId or eagerly by addIdsToArray.
     */
    private static final ArrayList<String> interstitialIds = new ArrayList<>();
    private static final Random RANDOM = new Random();

    public static void addIdsToArray() {
        // Clearing first keeps repeated calls from adding the ids twice, which would skew the
        // random pick.
        interstitialIds.clear();
        interstitialIds.addAll(Arrays.asList(AppConstants.FB_INTER_1, AppConstants.FB_INTER_2,
                AppConstants.FB_INTER_3, AppConstants.FB_INTER_4, AppConstants.FB_INTER_5,
                AppConstants.FB_INTER_6, AppConstants.FB_INTER_7, AppConstants.FB_INTER_8,
                AppConstants.FB_INTER_9, AppConstants.FB_INTER_10, AppConstants.FB_INTER_11,
                AppConstants.FB_INTER_12, AppConstants.FB_INTER_13, AppConstants.FB_INTER_14,
                AppConstants.FB_INTER_15));
    }

    /**
     * One of the interstitial placement ids, at random.
     */
    public static String getSingleAdId() {
        if (interstitialIds.isEmpty())
            addIdsToArray();
        // The pick is uniform over the list, so each of the fifteen entries comes up with chance
        // 1/15.
        return interstitialIds.get(RANDOM.nextInt(interstitialIds.size()));
    }

    public static void loadFBBanner(Activity activity, RelativeLayout container, String placementId) {
        AdView adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        // Removing old children first means each call leaves exactly one banner in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Loads an interstitial and shows it once it has loaded.
     */
    public static void showFBInterstital(Activity activity, String placementId) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, placementId);
        // Only onAdLoaded and onError act: the ad shows the moment it loads, and a failure is only
        // logged.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logged under Volley's log tag, and nothing retries.
                Log.e(VolleyLog.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
