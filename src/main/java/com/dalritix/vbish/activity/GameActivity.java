/*
 * Shared base of the game screens: a subclass's onCreate calls setupGame, which wires the layout,
 * ad, clock and instructions. The game views call stopClock and startClock as play ends and
 * restarts, and playedTime lets the clock resume where it paused. Back leads to callUpdateBalance,
 * whose Volley reply arrives in onResponse. A status of 1 zeroes the pending balance and shows the
 * score dialog, which finishes the screen.
 */
package com.dalritix.vbish.activity;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.OnTick;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.Home;
import com.dalritix.vbish.ws.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game screen built like GalaxyShooterActivity: banner ad, instructions once, a chronometer
 * whose OnTick earns for the time played, and Back sending the earnings (homeScreen) before the
 * score dialog. The layout holds gameView, chronometer, pb, adView and rlAdContainer.
 */
public abstract class GameActivity extends AppCompatActivity implements VolleyResponseListener {

    /**
     * onResponse compares each reply's url with this constant, so replies to other requests
     * through the same listener are ignored.
     */
    private static final String HOME_SCREEN_URL = "https://app.example/api_data/api/user/homeScreen";

    protected TinyDB tinyDB;
    private AdView mAdView;
    private ProgressBar pb;
    private Chronometer chronometer;
    private String title;
    /**
     * The balance text exactly as sent, kept so that the dialog names the same amount the server
     * was told.
     */
    private String userScore;
    /**
     * Milliseconds counted before the last stopClock. Starting at 0 makes the first startClock
     * show 00:00:00.
     */
    private long playedTime = 0;

    /**
     * Must run in a subclass's onCreate after super.onCreate, because it sets the content view and
     * fills the fields that every other method here uses.
     */
    protected void setupGame(int layout, String title, int instructions, String instructionsKey) {
        setContentView(layout);
        this.title = title;
        tinyDB = new TinyDB(this);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        final RelativeLayout rlAdContainer = (RelativeLayout) findViewById(R.id.rlAdContainer);
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        // If the ad request fails, the listener falls back to Utility.loadFBBanner in
        // rlAdContainer.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Utility.loadFBBanner(GameActivity.this, rlAdContainer, "YOUR_GAME_BANNER_PLACEMENT_ID");
            }
        });
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(new OnTick("HH:mm:ss", tinyDB));
        startClock();
        // The saved language is applied before getString(instructions) below, so the instruction
        // text comes in that language.
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        // The key becomes true only through the dialog's Don't show again button; until then,
        // every opening of the game shows the instructions.
        if (!tinyDB.getBoolean(instructionsKey)) {
            Utils.showDontDialog(this, title, getString(instructions), instructionsKey, tinyDB);
        }
    }

    /** Counts the time played again, from where it stopped. */
    public void startClock() {
        // Setting the base that far back makes the chronometer continue. Example: 65000 ms played
        // at realtime 900000 gives a base of 835000, so the clock shows 00:01:05.
        chronometer.setBase(SystemClock.elapsedRealtime() - playedTime);
        chronometer.start();
    }

    /** Stops counting the time played, while the game is over or paused. */
    public void stopClock() {
        // Saves how far the base lies behind now. Example: base 835000 at realtime 905000 stores
        // 70000 for the next startClock.
        playedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        chronometer.stop();
    }

    @Override
    protected void onPause() {
        // The AdView follows the activity's lifecycle: it is paused and resumed here and destroyed
        // in onDestroy.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAdView.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a connection the screen stays open and shows a toast. With one, a positive
        // pending balance is sent first, and the screen closes only through the score dialog; a
        // zero balance leaves at once.
        if (Utils.isConnected(this)) {
            if (tinyDB.getFloat(AppConstants.USER_NEW_BALANCE) > 0) {
                callUpdateBalance();
            } else {
                super.onBackPressed();
            }
        } else {
            Utils.showToast(this, getString(R.string.no_net_msg));
        }
    }

    private void callUpdateBalance() {
        pb.setVisibility(View.VISIBLE);
        // The balance is read once here, so the dialog's amount and the balance field sent are the
        // same text.
        userScore = String.valueOf(tinyDB.getFloat(AppConstants.USER_NEW_BALANCE));
        // The request body nests the three fields under a data object.
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("user_id", tinyDB.getString(AppConstants.ANDRO_USER_ID));
            jsonObject.put("unique_id", tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            jsonObject.put("balance", userScore);
            mainObject.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is parsed as Home and delivered to this activity's onResponse.
        VolleyService.PostMethodWithJSON(HOME_SCREEN_URL, Home.class, mainObject, this);
    }

    @Override
    public void onResponse(Object response, String url, boolean ok, VolleyError error) {
        if (!HOME_SCREEN_URL.equals(url))
            return;
        // The progress bar is hidden on every path, whether the call succeeds or not.
        if (ok && response instanceof Home) {
            Home home = (Home) response;
            pb.setVisibility(View.GONE);
            if (home.getStatus().equals("1")) {
                // Zeroing the pending balance makes the next Back leave without sending again; the
                // server's new_balance becomes the stored balance.
                tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, 0.0f);
                tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, home.getNew_balance());
                // Example: userScore 2.5 gives "You have earned 2.5 Rs. from this game." The
                // dialog's OK finishes this activity.
                Utils.showScoreDialog(this, title, "You have earned " + userScore + " Rs. from this game.");
            } else {
                // Any other status keeps the screen open and shows the server's message, so Back
                // can send again.
                Utils.showToast(this, home.getMessage());
            }
        } else {
            pb.setVisibility(View.GONE);
            Utils.showToast(this, getString(R.string.something_went_wrong));
        }
    }
}
