/*
 * Drives each game screen through Robolectric against the local AppServer, which
 * TestApp.mainScreen sets up. The first test checks that leaving a game with unsent earnings posts
 * them, clears USER_NEW_BALANCE, stores the server's new balance in ANDRO_USER_BALANCE and shows a
 * dialog whose OK button finishes the screen. The second test cuts the server off with goOffline
 * and checks that the earnings stay stored and the screen stays open until a later back press gets
 * through. Server replies arrive on the main looper, so every check that follows a request goes
 * through TestApp.waitFor.
 */
package com.dalritix.vbish;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;

import com.dalritix.vbish.activity.Activity2048;
import com.dalritix.vbish.activity.BouncyActivity;
import com.dalritix.vbish.activity.FlappyCowActivity;
import com.dalritix.vbish.activity.GalaxyShooterActivity;
import com.dalritix.vbish.activity.Spin_Win_Activity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameEarningsTest {

    @Test
    public void backSendsTheEarningsToTheServerAndShowsThem() throws Exception {
        // Registers and logs in a fresh user, which also points vbish.server at the running
        // AppServer that the balance lookups below query.
        TestApp.mainScreen();
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        String mobile = tinyDB.getString(AppConstants.ANDRO_USER_MOBILE);
        // Every game goes through the same two phases; building by class lets one loop cover them
        // all.
        Class<?>[] games = {Activity2048.class, FlappyCowActivity.class, BouncyActivity.class,
                GalaxyShooterActivity.class, Spin_Win_Activity.class};
        for (Class<?> game : games) {
            // A first instance with nothing earned must close on back at once, with no request and
            // no dialog.
            Activity nothingEarned = Robolectric.buildActivity(game.asSubclass(Activity.class)).setup().get();
            nothingEarned.onBackPressed();
            assertTrue(nothingEarned.isFinishing());

            Activity activity = Robolectric.buildActivity(game.asSubclass(Activity.class)).setup().get();
            Chronometer clock = activity.findViewById(R.id.chronometer);
            String earned = "0.25";
            // Games without a chronometer view read their earnings from USER_NEW_BALANCE, so the
            // test seeds 0.25 there; games with one are expected to earn by elapsed time instead.
            if (clock == null) {
                tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, 0.25f);
            } else {
                // Moving the base back 61000 ms and firing the tick listener by hand makes the
                // clock read 61 seconds without waiting; the test expects that to earn 0.1.
                clock.setBase(clock.getBase() - 61000);
                clock.getOnChronometerTickListener().onChronometerTick(clock);
                assertEquals("00:01:01", clock.getText().toString());
                earned = "0.1";
            }
            // Taking the server balance before and after means only this back press's amount is
            // compared, whatever earlier games in the loop already added.
            BigDecimal before = TestApp.server().user(mobile).getBalance();
            activity.onBackPressed();
            // USER_NEW_BALANCE dropping to 0 marks a successful send; waiting on it keeps the
            // assertions below from running before the reply is handled.
            TestApp.waitFor(() -> tinyDB.getFloat(AppConstants.USER_NEW_BALANCE) == 0);
            assertEquals(new BigDecimal(earned), TestApp.server().user(mobile).getBalance().subtract(before));
            assertEquals(TestApp.server().user(mobile).getBalance().toPlainString(), tinyDB.getString(AppConstants.ANDRO_USER_BALANCE));
            AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You have earned " + earned + " Rs. from this game.", shadowOf(score).getMessage().toString());
            // Only the dialog's positive button finishes the game, and the looper must run before
            // the finish shows.
            score.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void earningsStayWhenSendingFailsAndTheUpButtonWaitsForThem() throws Exception {
        TestApp.mainScreen();
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // From here every request goes to a closed port, so each send fails until server()
        // restores the address.
        TestApp.goOffline();
        // These three games share the pb progress bar, which is hidden once the request ends.
        for (Class<?> game : new Class<?>[]{Activity2048.class, GalaxyShooterActivity.class, Spin_Win_Activity.class}) {
            Activity activity = Robolectric.buildActivity(game.asSubclass(Activity.class)).setup().get();
            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, 0.25f);
            activity.onBackPressed();
            // With no balance change to watch, the hidden progress bar is the sign that the failed
            // request has been handled.
            TestApp.waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
            // A failed send must keep the 0.25 so nothing earned is lost, and the screen must stay
            // open.
            assertEquals(0.25f, tinyDB.getFloat(AppConstants.USER_NEW_BALANCE), 0);
            assertFalse(activity.isFinishing());
        }
        // Called only to point vbish.server back at the running server; the 0.25 left from the
        // offline loop is still pending.
        TestApp.server();
        Spin_Win_Activity spin = Robolectric.setupActivity(Spin_Win_Activity.class);
        // The toolbar up button behaves like back: it does not finish at once but waits for the
        // pending earnings to be sent and confirmed.
        spin.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(spin.isFinishing());
        TestApp.waitFor(() -> tinyDB.getFloat(AppConstants.USER_NEW_BALANCE) == 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spin.isFinishing());
    }
}
