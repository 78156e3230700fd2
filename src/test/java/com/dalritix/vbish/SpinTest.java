/*
 * Covers the spin-and-win game: each spin's reward text and the amount added to USER_NEW_BALANCE,
 * the limit of five spins a day, the angle-to-sector mapping reached through reflection, and
 * SpinHandler resetting DAILY_SPIN_COUNT on a new day. The spin helper clicks play, then advances
 * the paused main looper one second at a time and draws every frame, so the wheel animation can
 * finish and report its sector. The count lives in TinyDB, so a second activity sees the count the
 * first one left.
 */
package com.dalritix.vbish;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalritix.vbish.activity.LoginActivity;
import com.dalritix.vbish.activity.Spin_Win_Activity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.service.SpinHandler;
import com.dalritix.vbish.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TinyDB tinyDB = new TinyDB(app);

    /** Lets the 15 s spin run, drawing the screen each second so the animation advances. */
    private static void spin(Spin_Win_Activity activity) {
        activity.findViewById(R.id.play).performClick();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty one-second steps cover the 15 s spin with time to spare.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void eachSpinRewardsItsSectorAndFiveADayAreAllowed() {
        Spin_Win_Activity activity = Robolectric.setupActivity(Spin_Win_Activity.class);
        TextView reward = activity.findViewById(R.id.tvReward);
        float earned = 0;
        for (int i = 1; i <= 5; i++) {
            spin(activity);
            assertEquals(i, tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT));
            // After the fifth spin the reward text is replaced by the limit message, so only the
            // count is checked for it.
            if (i == 5)
                break;
            // A reward reads either a number of paisa or Hard Luck; 100 paisa make a rupee, so 32
            // paisa adds 0.32 to the expected total.
            Matcher matcher = Pattern.compile("Reward: (\\d+) paisa|Reward: Hard Luck").matcher(reward.getText());
            assertTrue(reward.getText().toString(), matcher.matches());
            earned += matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1)) / 100f;
            assertEquals(earned, tinyDB.getFloat(AppConstants.USER_NEW_BALANCE), 0.001);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(activity.getString(R.string.spin_over_msg), reward.getText().toString());
        // A fresh activity reads the stored count and hides play too, so the limit holds after
        // leaving the screen.
        Spin_Win_Activity again = Robolectric.setupActivity(Spin_Win_Activity.class);
        assertEquals(View.GONE, again.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void sectorsCoverEveryAngle() throws Exception {
        Spin_Win_Activity activity = Robolectric.setupActivity(Spin_Win_Activity.class);
        // getSector is private; reflection lets the test probe boundary angles directly.
        Method getSector = Spin_Win_Activity.class.getDeclaredMethod("getSector", int.class);
        getSector.setAccessible(true);
        // Both ends of the circle and the borders near 5 and 355 degrees are probed, so an angle
        // landing in the wrong sector at a border shows up.
        Object[][] angles = {{0, "Hard Luck"}, {4, "Hard Luck"}, {5, "32 paisa"}, {355, "26 paisa"}, {356, "Hard Luck"},
                {360, "Hard Luck"}};
        for (Object[] angle : angles)
            assertEquals(angle[1], getSector.invoke(activity, angle[0]));
    }

    @Test
    public void loginStartsSpinHandlerWhichResetsTheCountOnANewDay() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Opening the login screen is enough to start SpinHandler; its intent is reused below to
        // run the service by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SpinHandler.class.getName(), service.getComponent().getClassName());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        tinyDB.putInt(AppConstants.DAILY_SPIN_COUNT, 5);
        // The first run resets the count to 0 and stores today's date in yyyy-MM-dd form.
        Robolectric.buildService(SpinHandler.class, service).create().startCommand(0, 1);
        assertEquals(0, tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT));
        assertEquals(today, tinyDB.getString(AppConstants.DATE_FOR_TAP));
        tinyDB.putInt(AppConstants.DAILY_SPIN_COUNT, 5);
        // A second run on the same day finds today's date already stored and leaves the count of 5
        // untouched.
        Robolectric.buildService(SpinHandler.class, service).create().startCommand(0, 2);
        assertEquals(5, tinyDB.getInt(AppConstants.DAILY_SPIN_COUNT));
    }
}
