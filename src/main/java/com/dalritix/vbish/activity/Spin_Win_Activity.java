/*
 * Runs a spin-the-wheel game. Each tap on play animates the wheel to a random angle, maps the
 * resting angle to one of 37 prize sectors through getSector, and adds the matching amount from
 * sectors_Bal to a pending balance stored locally. A daily counter in TinyDB hides the play button
 * once it reaches 5. Leaving the screen while online posts the pending balance to the server. On a
 * status of "1" the pending value is zeroed and the server's new balance is stored. A banner ad
 * and an interstitial ad load alongside, and their lifecycle follows the activity's.
 */
package com.dalritix.vbish.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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
import com.dalritix.vbish.ws.models.Home;
import com.dalritix.vbish.ws.utils.Utility;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Spin_Win_Activity extends AppCompatActivity implements VolleyResponseListener {

    @SuppressWarnings("FieldCanBeLocal")
    private ImageView wheel;

    /**
     * degree holds the absolute end angle of the last spin, and degreeOld is where the next
     * animation starts.
     */
    private int degree = 0;
    private int degreeOld = 0;

    /**
     * Half the angular width of one sector. The 37 sectors each span 2 × 360/74 = 360/37 ≈ 9.73
     * degrees, so HALF_SECTOR ≈ 4.86. The 74 must stay twice the sector count, or the ranges in
     * getSector no longer cover the full circle.
     */
    private static final float HALF_SECTOR = 360f / 74;
    /**
     * sectors and sectors_Bal are parallel arrays: index i holds the label and the amount added
     * for that sector, so both must keep the same order and length.
     */
    private static final String[] sectors = {"32 paisa", "15 paisa", "19 paisa", "4 paisa", "21 paisa", "2 paisa", "25 paisa", "17 paisa", "34 paisa", "6 paisa", "27 paisa", "13 paisa", "36 paisa", "11 paisa", "30 paisa", "8 paisa", "23 paisa", "10 paisa", "5 paisa", "24 paisa", "16 paisa", "33 paisa", "1 paisa", "20 paisa", "14 paisa", "31 paisa", "9 paisa", "22 paisa", "18 paisa", "29 paisa", "7 paisa", "28 paisa", "12 paisa", "35 paisa", "3 paisa", "26 paisa", "Hard Luck"};
    private static final String[] sectors_Bal = {"0.32", "0.15", "0.19", "0.04", "0.21", "0.02", "0.25", "0.17", "0.34", "0.06", "0.27", "0.13", "0.36", "0.11", "0.30", "0.08", "0.23", "0.10", "0.05", "0.24", "0.16", "0.33", "0.01", "0.20", "0.14", "0.31", "0.09", "0.22", "0.18", "0.29", "0.07", "0.28", "0.12", "0.35", "0.03", "0.26", "0.00"};
    private static final Random RANDOM = new Random();
    /**
     * getSector writes this and onAnimationEnd reads it right after, so the label lookup must run
     * before the reward is parsed.
     */
    private int BALANCE_POS;
    private AdView mAdView;
    private ProgressBar pb;
    private RelativeLayout rlAdContainer;
    private TextViewCustom play, tvReward;
    private String userScore;
    private TinyDB tinyDB;
    private InterstitialAd interstitialAd;
    private int target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin__win_);
        setupControls();
        wheel = findViewById(R.id.wheel);
    }

    private void setupControls() {
        // Called before tinyDB is set. It creates and starts loading the interstitial, so
        // interstitialAd is non-null before any spin can finish and be checked in onAnimationEnd.
        showFBInterstital(this);
        setTitle("Spin & Win");
        tinyDB = new TinyDB(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pb = findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        rlAdContainer = findViewById(R.id.rlAdContainer);
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Fall back to a Facebook banner when the AdMob banner fails
                Utility.loadFBBanner(Spin_Win_Activity.this, rlAdContainer, "YOUR_FB_BANNER_PLACEMENT_ID");

            }
        });

        tvReward = findViewById(R.id.tvReward);
        play = findViewById(R.id.play);
        // With 5 spins already recorded, the play button is hidden from the start and the limit
        // message is shown.
        if (tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT) == 5) {
            tvReward.setText(getString(R.string.spin_over_msg));
            play.setVisibility(View.GONE);
        }
        Utility.showFBInterstital(this, Utility.getSingleAdId());
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taking the old end angle modulo 3600 (ten full turns) keeps the same visual
                // position. The new target, 7200 to 10799, is always at least 3601 degrees further
                // on, so every spin makes more than ten turns over the 15 seconds.
                degreeOld = degree % 3600;
                degree = RANDOM.nextInt(3600) + 7200;

                RotateAnimation rotate = new RotateAnimation(degreeOld, degree,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotate.setDuration(15000);
                // Keeping the wheel at its end angle after the animation makes its shown position
                // match degreeOld for the next spin.
                rotate.setFillAfter(true);
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvReward.setText("Reward: ");

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The resting angle degree % 360 is taken from 360 before lookup. For
                        // degree = 7300, 7300 % 360 = 100, and getSector(260) returns "9 paisa"
                        // with BALANCE_POS 26.
                        tvReward.setText(String.format("Reward: %s", getSector(360 - (degree % 360))));
                        // The amount at BALANCE_POS is added to the pending USER_NEW_BALANCE
                        // float; for example, 0.15 already pending plus 0.09 gives 0.24. This
                        // total is sent to the server only when the screen is left.
                        float reward = Float.parseFloat(sectors_Bal[BALANCE_POS]);
                        float balance = tinyDB.getFloat(AppConstants.USER_NEW_BALANCE);
                        balance = balance + reward;
                        tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, balance);
                        // The daily count is read and written again after each spin. When it
                        // reaches 5, the button is hidden and the limit message replaces the
                        // reward text.
                        tinyDB.putInt(AppConstants.DAILY_SPIN_COUNT, tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT) + 1);
                        if (tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT) == 5) {
                            play.setVisibility(View.GONE);
                            tvReward.setText(getString(R.string.spin_over_msg));
                        }
                        // If the interstitial has not finished loading, a fresh one is requested
                        // instead, so a later spin may show it.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            showFBInterstital(Spin_Win_Activity.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                wheel.startAnimation(rotate);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroys any previous interstitial before creating a new one, so only one is held at a time.
     * Dismissing a shown ad calls this method again, which keeps another ad loading for the next
     * spin. Load errors are only logged.
     */
    public void showFBInterstital(Activity activity) {
        String adListenerId = Utility.getSingleAdId();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(activity, adListenerId);

        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(VolleyLog.TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(VolleyLog.TAG, "Interstitial ad dismissed.");
                showFBInterstital(activity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(VolleyLog.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(VolleyLog.TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(VolleyLog.TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(VolleyLog.TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs a connection: offline, a toast is shown and the activity stays. With a
        // pending balance above zero, Back only starts the upload and the screen stays open. Once
        // a successful upload has zeroed the balance, the next Back closes the screen.
        if (Utils.isConnected(this)) {
            if (tinyDB.getFloat(AppConstants.USER_NEW_BALANCE) > 0) {
                callUpdateBalance();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            Utils.showToast(this, getString(R.string.no_net_msg));
        }
    }

    private void callUpdateBalance() {
        pb.setVisibility(View.VISIBLE);
        // The missing-key guard writes 0 so the reads below find a stored value. userScore is
        // captured before the request, so the dialog reports the amount that was sent.
        if (!tinyDB.isKeyExist(AppConstants.USER_NEW_BALANCE)) {
            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, 0);
        }

        userScore = String.valueOf(tinyDB.getFloat(AppConstants.USER_NEW_BALANCE));

        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();
        try {
            object.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            object.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            object.put("balance", String.valueOf(tinyDB.getFloat(AppConstants.USER_NEW_BALANCE)));

            object1.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyService.PostMethodWithJSON("https://referapp.example/api_data/api/user/homeScreen", Home.class, object1, this);
    }

    @Override
    public void onResponse(Object object, String url, boolean isSuccess, VolleyError error) {
        switch (url) {
            case "https://referapp.example/api_data/api/user/homeScreen":
                if (isSuccess) {
                    if (object instanceof Home) {
                        Home homeObj = (Home) object;
                        // On status "1" the pending balance is reset to 0, which lets the next
                        // Back exit, and the server's new_balance string replaces the stored user
                        // balance. Every failure path leaves the pending amount in place for
                        // another try.
                        if (homeObj.getStatus().equals("1")) {
                            Log.e(VolleyLog.TAG, "onResponse: " + homeObj.getMessage());
                            pb.setVisibility(View.GONE);
                            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, 0);
                            tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, homeObj.getNew_balance());
                            Utils.showScoreDialog(this, "Spin & Win", "You have earned " + userScore + " Rs. from this game.");
                        } else {
                            pb.setVisibility(View.GONE);
                            Utils.showToast(this, homeObj.getMessage());
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                        Utils.showToast(this, getString(R.string.something_went_wrong));
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    Utils.showToast(this, getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused and resumed with the activity, and onDestroy destroys it together
        // with the interstitial.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Scans the sectors in order. Sector i covers [(2i+1)·HALF_SECTOR, (2i+3)·HALF_SECTOR), so
     * sector 0 runs from about 4.86 to 14.59 degrees. Angles below HALF_SECTOR get 360 added and
     * land in the last sector, which spans about 355.1 to 364.9. For example, 2 becomes 362, and
     * that and 360 itself both return "Hard Luck" at index 36. The loop stops at the first match,
     * setting text and BALANCE_POS together.
     */
    private String getSector(int degrees) {
        int i = 0;
        String text = null;

        // Find the sector whose angular range contains the given angle; the last one wraps past 0
        if (degrees < HALF_SECTOR)
            degrees += 360;
        do {
            if (degrees >= (i * 2 + 1) * HALF_SECTOR
                    && degrees < (i * 2 + 3) * HALF_SECTOR) {
                text = sectors[i];
                BALANCE_POS = i;
            }
        } while (text == null && ++i < sectors.length);

        return text;
    }
}
