/*
 * Exercises the logged-in main screen: the navigation drawer and the screens it swaps into
 * content_frame, the home tiles and the activities they start, the toolbar balance, referrals and
 * notifications loaded from the AppServer, the redeem flow, and the help, setting and share
 * entries. Each test starts from TestApp.mainScreen, which registers a fresh user and logs in, and
 * keeps the resulting activity in main for the helpers. The helpers search inside content_frame or
 * menu_container so that an id used in several places resolves to the view on screen. idle()
 * advances time while drawing so that drawer animations finish before any state is asserted.
 */
package com.dalritix.vbish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalritix.vbish.activity.Activity2048;
import com.dalritix.vbish.activity.BouncyActivity;
import com.dalritix.vbish.activity.ContactUsActivity;
import com.dalritix.vbish.activity.EmolineBlogActivity;
import com.dalritix.vbish.activity.FlappyCowActivity;
import com.dalritix.vbish.activity.GalaxyShooterActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.activity.SplashActivity;
import com.dalritix.vbish.activity.Spin_Win_Activity;
import com.dalritix.vbish.activity.UpdateProfile;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reads the same shared preferences the app writes, so tests can seed stored values and
     * inspect them.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    /**
     * Each test must set this before calling any helper, since every helper dereferences it.
     */
    private MainActivity main;

    /** Lets a second pass, drawing the screen each frame so the drawer's slide runs. */
    private void idle() {
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height; one bitmap is reused for every frame.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fifty steps of 20 ms make up the second; drawing between steps is what moves the
        // drawer's animation forward under the paused looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(new Canvas(bitmap));
        }
    }

    private void open(int menuItem) {
        // Searching only inside menu_container picks the drawer entry, not another view with the
        // same id.
        main.findViewById(R.id.menu_container).findViewById(menuItem).performClick();
        idle();
    }

    private View screen(int id) {
        // Restricting the search to content_frame finds the view of whichever screen is currently
        // shown there.
        return main.findViewById(R.id.content_frame).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) screen(id)).getText().toString();
    }

    private Intent started() {
        // Each call takes one intent off the shadow's queue, so calls must match the starts one
        // for one and in order.
        return shadowOf(main).getNextStartedActivity();
    }

    private DrawerLayout openDrawer() {
        // The navigation toggle has no id to look up, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < main.toolbar.getChildCount(); i++)
            if (main.toolbar.getChildAt(i) instanceof ImageButton)
                main.toolbar.getChildAt(i).performClick();
        idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Failing here reports a broken toggle at the drawer instead of at a later screen check.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return drawer;
    }

    @Test
    public void drawerOpensEachScreenWithItsTitleAndBannerAndBackReturns() throws Exception {
        main = TestApp.mainScreen();
        idle();
        // Pairs each drawer entry with the action bar title it should set; Home comes last, so the
        // loop ends on the home screen.
        Object[][] entries = {{R.id.ivMyProfile, "My Profile"}, {R.id.ivMyReferrals, "My Referrals"},
                {R.id.ivRedeemNow, "Redeem"}, {R.id.ivNotification, "Notification"}, {R.id.ivSetting, "Setting"},
                {R.id.ivHelp, "Help"}, {R.id.ivHome, "Home"}};
        for (Object[] entry : entries) {
            // The ad banner is checked on the screen shown before each switch, starting with the
            // home screen.
            ViewGroup banner = (ViewGroup) screen(R.id.rlAdContainer);
            assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
            DrawerLayout drawer = openDrawer();
            open((Integer) entry[0]);
            assertEquals(entry[1], main.getSupportActionBar().getTitle());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
        // The close icon inside the drawer must close it without changing the screen.
        openDrawer().findViewById(R.id.iv_close_menu).performClick();
        idle();
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // The test expects back from Home to return to Help, the entry opened just before it.
        main.onBackPressed();
        idle();
        assertEquals("Help", main.getSupportActionBar().getTitle());
    }

    @Test
    public void balanceOpensProfileAndHomeTilesOpenTheirScreens() throws Exception {
        main = TestApp.mainScreen();
        // A three-decimal balance plus a menu rebuild shows the rounding: 7.256 is displayed as
        // ₹7.26.
        tinyDB.putString(AppConstants.ANDRO_USER_BALANCE, "7.256");
        main.invalidateOptionsMenu();
        idle();
        TextView balance = main.toolbar.getMenu().findItem(R.id.menuBalance).getActionView().findViewById(R.id.tvBalanceMenu);
        assertEquals("₹7.26", balance.getText().toString());
        Object[][] tiles = {{R.id.tv2048, Activity2048.class}, {R.id.tvFlapyCow, FlappyCowActivity.class},
                {R.id.tvGalaxyShooter, GalaxyShooterActivity.class}, {R.id.tvVirtualPin, BouncyActivity.class},
                {R.id.tvEmoline, EmolineBlogActivity.class}, {R.id.tvSpinWin, Spin_Win_Activity.class}};
        // Each click should start its tile's activity; started() drains the intents one at a time,
        // so they are checked in click order.
        for (Object[] tile : tiles) {
            screen((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started().getComponent().getClassName());
        }
        // The blog screen is built on its own to check the URL its WebView loads.
        EmolineBlogActivity blog = Robolectric.setupActivity(EmolineBlogActivity.class);
        assertEquals(AppConstants.EMOLINE_URL, shadowOf((android.webkit.WebView) blog.findViewById(R.id.webView)).getLastLoadedUrl());

        // Tapping the toolbar balance opens My Profile, which shows the user's name from
        // registration, the rounded balance, the welcome balance and the referral code.
        balance.performClick();
        idle();
        assertEquals("My Profile", main.getSupportActionBar().getTitle());
        assertEquals("Asha Rao", text(R.id.tvUserName));
        assertEquals("Main Balance:\n7.26", text(R.id.tvBalance));
        assertEquals("Welcome Balance:\n100", text(R.id.tvWelBalance));
        assertEquals("Referrals :\n 0", text(R.id.tvReferral));
        assertEquals("My Referral :- " + tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL), text(R.id.tvUserReferral));
    }

    @Test
    public void referralsAndNotificationsComeFromTheServer() throws Exception {
        main = TestApp.mainScreen();
        open(R.id.ivMyReferrals);
        // A new user has no referrals, so the empty-state view must appear once the reply arrives;
        // the same holds for notifications below.
        TestApp.waitFor(() -> screen(R.id.noRef).getVisibility() == View.VISIBLE);
        open(R.id.ivNotification);
        TestApp.waitFor(() -> screen(R.id.noNotif).getVisibility() == View.VISIBLE);

        // Registering a second user with this user's referral code gives the server one referral
        // and one notification to return.
        String friend = TestApp.newMobile();
        TestApp.register(friend, "secret1", tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL));
        open(R.id.ivMyReferrals);
        RecyclerView referrals = (RecyclerView) screen(R.id.rvReferrals);
        TestApp.waitFor(() -> referrals.getAdapter().getItemCount() == 1);
        // The adapter count changes before the RecyclerView lays out any rows, so frames are drawn
        // until child 0 exists.
        idle();
        assertEquals("Asha Rao", ((TextView) referrals.getChildAt(0).findViewById(R.id.txt_Name)).getText().toString());
        // The number is masked: its first eight digits show as X, so 9800000002 appears as
        // XXXXXXXX02.
        assertEquals("XXXXXXXX" + friend.substring(8), ((TextView) referrals.getChildAt(0).findViewById(R.id.txt_Number)).getText().toString());

        open(R.id.ivNotification);
        RecyclerView notifications = (RecyclerView) screen(R.id.rvNotification);
        TestApp.waitFor(() -> notifications.getAdapter().getItemCount() == 1);
        idle();
        View row = notifications.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.txt_NotificationDate)).getText().length() > 0);
        // Tapping a notification shows its full text in a dialog.
        row.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Asha Rao registered with your referral code.", message.getText().toString());
    }

    @Test
    public void redeemChecksAmountAsksRatingThenRedeemsAndRefreshesBalance() throws Exception {
        main = TestApp.mainScreen();
        // Sets the user's server balance to 50 directly, so redeem has funds without any games
        // being played.
        TestApp.postAsUser("homeScreen", "\"balance\":\"50\"");
        // Set to false before redeeming; the Rate us assertion below depends on it.
        Utils.isDialogAppear = false;
        open(R.id.ivRedeemNow);
        View redeem = screen(R.id.tvRedeem);
        // An empty amount is rejected locally with a field error and no request.
        redeem.performClick();
        assertEquals("Enter amount", ((EditText) screen(R.id.etAmount)).getError().toString());
        ((EditText) screen(R.id.etAmount)).setText("80");
        // The first valid-looking submit shows the Rate us dialog instead of sending.
        redeem.performClick();
        assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The next submit reaches the server, which refuses 80 against a balance of 50; its
        // message is shown as a toast.
        redeem.performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insufficient balance: you have 50 Rs.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen(R.id.etAmount)).setText("20");
        // 20 against 50 succeeds, the activity finishes and starts MainActivity again; building
        // that from the started intent shows the refreshed balance, 50 - 20 = 30.
        redeem.performClick();
        TestApp.waitFor(main::isFinishing);
        assertEquals("Redeem request of 20 Rs. submitted successfully", ShadowToast.getTextOfLatestToast());
        main = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
        idle();
        TextView balance = main.toolbar.getMenu().findItem(R.id.menuBalance).getActionView().findViewById(R.id.tvBalanceMenu);
        assertEquals("₹30", balance.getText().toString());
    }

    @Test
    public void failedRequestsEndTheSpinnerAndRedeemIsSentOnce() throws Exception {
        main = TestApp.mainScreen();
        String mobile = tinyDB.getString(AppConstants.ANDRO_USER_MOBILE);
        TestApp.postAsUser("homeScreen", "\"balance\":\"50\"");
        // Marks the rating prompt as already handled, so the redeem click below sends at once.
        tinyDB.putBoolean("rateDialog", true);
        TestApp.goOffline();
        open(R.id.ivMyReferrals);
        // No reply can come, yet each screen must still hide its progress bar after the failure.
        TestApp.waitFor(() -> screen(R.id.pb).getVisibility() == View.GONE);
        open(R.id.ivNotification);
        TestApp.waitFor(() -> screen(R.id.pb).getVisibility() == View.GONE);
        open(R.id.ivRedeemNow);
        ((EditText) screen(R.id.etAmount)).setText("20");
        screen(R.id.tvRedeem).performClick();
        // The redeem button coming back marks the failed request as ended, and the unchanged
        // server balance shows nothing was deducted.
        TestApp.waitFor(() -> screen(R.id.tvRedeem).getVisibility() == View.VISIBLE);
        assertEquals(new BigDecimal("50"), TestApp.server().user(mobile).getBalance());

        // The server() call just above also pointed vbish.server back at the live server, so the
        // next click reaches it. The test expects the balance to drop by 20 exactly once, to 30,
        // while the changed stored password brings the invalid-credentials toast and the screen
        // stays open.
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "changed");
        screen(R.id.tvRedeem).performClick();
        TestApp.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new BigDecimal("30"), TestApp.server().user(mobile).getBalance());
        assertFalse(main.isFinishing());
    }

    @Test
    public void helpSettingAndShare() throws Exception {
        main = TestApp.mainScreen();
        open(R.id.ivHelp);
        assertTrue(text(R.id.help).startsWith("How to earn"));
        open(R.id.ivSetting);
        // The privacy policy opens outside the app through an ACTION_VIEW intent on the
        // PRIVACYPOLICY URL.
        screen(R.id.tvPrivacyPolicy).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppConstants.PRIVACYPOLICY, browser.getDataString());
        // Change language goes back to SplashActivity, the screen where a language is chosen.
        Object[][] rows = {{R.id.tvUpdateProfile, UpdateProfile.class}, {R.id.tvChangeLanguage, SplashActivity.class},
                {R.id.tvContactUs, ContactUsActivity.class}};
        for (Object[] row : rows) {
            screen((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), started().getComponent().getClassName());
        }
        // Contact us is built on its own to check that its email row starts an ACTION_SENDTO
        // intent with a mailto URI.
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        contact.findViewById(R.id.tvEmailUs).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        open(R.id.ivShare);
        // Share wraps the send intent in a chooser; the inner intent sits in EXTRA_INTENT, and its
        // text must carry the referral code.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(tinyDB.getString(AppConstants.ANDRO_USER_REFERRAL)));
    }
}
