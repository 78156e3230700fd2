/*
 * Hosts the GameView shooter game and, when the player leaves, reports their winnings to the
 * server. onCreate sets up a banner ad with a Utility.loadFBBanner fallback, starts a Chronometer
 * whose ticks go to an OnTick listener built with this activity's TinyDB, and may show an
 * instruction dialog. It then starts the game with a table of drawables. The pending amount lives
 * in TinyDB under USER_NEW_BALANCE. onBackPressed sends it through callUpdateBalance when it is
 * positive, and on success onResponse resets it to 0 and stores the server's new balance.
 */
package com.dalritix.vbish.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalritix.vbish.R;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.galaxy.GameView;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;
import com.dalritix.vbish.views.OnTick;
import com.dalritix.vbish.ws.VolleyService;
import com.dalritix.vbish.ws.interfaces.VolleyResponseListener;
import com.dalritix.vbish.ws.models.Home;
import com.dalritix.vbish.ws.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaxyShooterActivity extends AppCompatActivity implements VolleyResponseListener {

    private GameView gameView;
    private AdView mAdView;
    private TinyDB tinyDB;
    private RelativeLayout rlAdContainer;
    private ProgressBar pb;
    /**
     * The amount sent in the latest balance update, kept so the success dialog can report it.
     */
    private String userScore;
    /**
     * Static, so all instances share one timer and listener reference; each onCreate replaces
     * them.
     */
    public static Chronometer chronometer;
    public static OnTick chronInterface;
    /**
     * Offset added to the chronometer base. Nothing in this class changes it from 0.
     */
    long stopTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galaxy_shooter);
        tinyDB = new TinyDB(this);
        gameView = (GameView) findViewById(R.id.gameView);
        mAdView = (AdView) findViewById(R.id.adView);
        rlAdContainer = (RelativeLayout) findViewById(R.id.rlAdContainer);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Utility.loadFBBanner(GalaxyShooterActivity.this,rlAdContainer,"YOUR_GALAXY_SHOOTER_BANNER_PLACEMENT_ID");
            }
        });
        getSupportActionBar().hide();
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Filled by fixed index: player plane, explosion, two bullet slots that both use bullet2,
        // three enemies, blue and red power-ups, pause, play and bomb.
        int[] icons = new int[12];
        icons[0] = R.drawable.plane;
        icons[1] = R.drawable.explosion;
        icons[2] = R.drawable.bullet2;
        icons[3] = R.drawable.bullet2;
        icons[4] = R.drawable.enemy3;
        icons[5] = R.drawable.enemy1;
        icons[6] = R.drawable.enemy2;
        icons[7] = R.drawable.blue_power;
        icons[8] = R.drawable.red_power;
        icons[9] = R.drawable.pause;
        icons[10] = R.drawable.play;
        icons[11] = R.drawable.bomb;
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is now plus stopTime, so with stopTime at 0 the timer counts up from 00:00 each
        // time the activity is created.
        chronometer.setBase(SystemClock.elapsedRealtime() + stopTime);
        chronometer.start();
        chronInterface = new OnTick("HH:mm:ss",tinyDB);
        chronometer.setOnChronometerTickListener(chronInterface);
        Utils.changeLangCode(this, tinyDB.getString(AppConstants.SELECTED_LANGUAGE));
        // The instruction dialog is skipped once GAME_GALAXY_INS_BOOL reads true.
        // Utils.showDontDialog receives that key and tinyDB.
        if(!tinyDB.getBoolean(AppConstants.GAME_GALAXY_INS_BOOL)) {
            Utils.showDontDialog(this,"Galaxy Shooter ",
                    getString(R.string.game_galaxy_ins),
                    AppConstants.GAME_GALAXY_INS_BOOL,
                    tinyDB);
        }
        // The game starts only after the timer, the listener and the optional dialog are in place.
        gameView.start(icons);
    }

    @Override
    protected void onPause() {
        if (gameView != null) {
            gameView.pause();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gameView != null) {
            gameView.destroy();
        }
        // The reference is cleared after destroy, so no later call in this activity reaches the
        // destroyed view.
        gameView=null;
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Leaving needs a connection; offline, back only shows a toast and the activity stays
        // open. With a positive pending balance the activity stays open while the amount is
        // uploaded. With zero or less it closes at once.
        if(Utils.isConnected(this)) {
            if (tinyDB.getFloat(AppConstants.USER_NEW_BALANCE) > 0) {
                callUpdateBalance();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            Utils.showToast(this,getString(R.string.no_net_msg));
        }
    }

    private void callUpdateBalance() {
        pb.setVisibility(View.VISIBLE);
        // Makes sure the key exists, holding 0, before it is read below.
        if(!tinyDB.isKeyExist(AppConstants.USER_NEW_BALANCE)) {
            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE,0.0f);
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("user_id",tinyDB.getString(AppConstants.ANDRO_USER_ID));
            jsonObject.put("unique_id",tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID));
            // The balance is sent as text, so 2.5f becomes "2.5". The same string is kept in
            // userScore for the dialog.
            jsonObject.put("balance",String.valueOf(tinyDB.getFloat(AppConstants.USER_NEW_BALANCE)));
            userScore = String.valueOf(tinyDB.getFloat(AppConstants.USER_NEW_BALANCE));
            mainObject.put("data",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the request name that onResponse matches, so both strings must stay
        // identical.
        VolleyService.PostMethodWithJSON("https://app.example/api_data/api/user/homeScreen",
                Home.class,mainObject,this);
    }

    @Override
    public void onResponse(Object response, String name, boolean state, VolleyError error) {
        switch (name) {
            case "https://app.example/api_data/api/user/homeScreen":
                if (state) {
                    if (response instanceof Home) {
                        Home home = (Home) response;
                        // On status "1" the pending amount is reset to 0 so it is not sent again.
                        // The server's new total then replaces ANDRO_USER_BALANCE, and a dialog
                        // reports userScore.
                        if (home.getStatus().equals("1")) {
                            Log.e(VolleyLog.TAG, "onResponse: "+home.getMessage());
                            pb.setVisibility(View.GONE);
                            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE,0.0f);
                            tinyDB.putString(AppConstants.ANDRO_USER_BALANCE,home.getNew_balance());
                            Utils.showScoreDialog(this,"Galaxy War",
                                    "You have earned "+userScore+" Rs. from this game.");
                        } else {
                            // On failure USER_NEW_BALANCE is left as it is, so the next back press
                            // sends it again.
                            pb.setVisibility(View.GONE);
                            Utils.showToast(this,home.getMessage());
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                        Utils.showToast(this,getString(R.string.something_went_wrong));
                    }
                } else {
                    pb.setVisibility(View.GONE);
                    Utils.showToast(this,getString(R.string.something_went_wrong));
                }
                break;
        }
    }
}
