/*
 * Robolectric tests that drive the account screens through their views: splash and language
 * choice, registration, OTP verification, login, forgotten and changed passwords, logout, and
 * behaviour when requests fail. Each test creates users through TestApp and clicks real buttons.
 * It then polls with TestApp.waitFor until the asynchronous request has visibly finished, such as
 * a button shown again or an activity finishing. Only then does it check toasts, dialogs, started
 * intents, values stored through TinyDB and the user records held by TestApp.server().
 */
package com.dalritix.vbish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritix.vbish.activity.ChangePassword;
import com.dalritix.vbish.activity.LoginActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.activity.RegisterUser;
import com.dalritix.vbish.activity.SplashActivity;
import com.dalritix.vbish.activity.VerifyOTP;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Reads the same stored values the activities write, since both use the test application.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());

    private static String next(Activity activity) {
        // getNextStartedActivity also removes the intent, so each call sees the next start. The
        // short name is relative to the package, hence .activity.LoginActivity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(View parent, int id) {
        CharSequence error = ((EditText) parent.findViewById(id)).getError();
        // Returns null when no error is shown, which lets a case expect no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void hindiLabelsOnLoginAndLanguageKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Choosing Hindi must reveal the go button before it can be clicked.
        splash.findViewById(R.id.rbHindi).performClick();
        assertTrue(((FloatingActionButton) splash.findViewById(R.id.fabGO)).isOrWillBeShown());
        splash.findViewById(R.id.fabGO).performClick();
        assertEquals(".activity.LoginActivity", next(splash));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The login label is checked against its Hindi text, which shows the choice reached the
        // next screen.
        assertEquals("मोबाइल नंबर", ((TextView) login.findViewById(R.id.tvMobileLabel)).getText().toString());
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        // A second launch finishes at once and goes straight to login, so the language choice was
        // kept.
        assertTrue(again.isFinishing());
        assertEquals(".activity.LoginActivity", next(again));
    }

    @Test
    public void registerValidatesInOrderThenPostsAndCreditsReferrer() throws Exception {
        String referrer = TestApp.newMobile(), mobile = TestApp.newMobile();
        // The referrer exists on the server first so that its code can be entered later.
        TestApp.register(referrer, "secret1", "");
        // Registration reads a Bluetooth address; the failure test shows what happens without an
        // adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        RegisterUser register = Robolectric.setupActivity(RegisterUser.class);
        View screen = register.getWindow().getDecorView();
        // Each row holds the field expected to carry the error, the message, then field and value
        // pairs typed before the click. Filling one field at a time walks the validation order.
        // The five-digit mobile passes until the password checks do, so its format is checked
        // last.
        Object[][] steps = {{R.id.etFname, "Enter first name"},
                {R.id.etLname, "Enter last name", R.id.etFname, "Asha"},
                {R.id.etMobile, "Enter mobile number", R.id.etLname, "Rao"},
                {R.id.etPassword, "Enter password", R.id.etMobile, "98765"},
                {R.id.etConfirmPassword, "Confirm password", R.id.etPassword, "abc"},
                {R.id.etConfirmPassword, "Password does not match", R.id.etConfirmPassword, "abd"},
                {R.id.etPassword, "Password must be at least 6 characters", R.id.etConfirmPassword, "abc"},
                {R.id.etMobile, "Enter a valid 10 digit mobile number", R.id.etPassword, "abcdef", R.id.etConfirmPassword, "abcdef"}};
        for (Object[] step : steps) {
            for (int i = 2; i < step.length; i += 2)
                type(register, (Integer) step[i], (String) step[i + 1]);
            register.findViewById(R.id.tvRegister).performClick();
            // Typed values stay for the next row, so only one new fault shows at a time.
            assertEquals(step[1], error(screen, (Integer) step[0]));
        }
        type(register, R.id.etMobile, mobile);
        type(register, R.id.etReferral, TestApp.server().user(referrer).getReferralCode());
        register.findViewById(R.id.tvRegister).performClick();
        // The request is asynchronous, and the activity finishing marks its success.
        TestApp.waitFor(register::isFinishing);
        Intent verify = shadowOf(register).getNextStartedActivity();
        assertEquals(VerifyOTP.class.getName(), verify.getComponent().getClassName());
        // A new registration asks VerifyOTP to show the welcome dialog.
        assertTrue(verify.getBooleanExtra(AppConstants.SHOW_WELCOME_DIALOG, false));
        // The referral code credited the referrer on the server.
        assertEquals(1, TestApp.server().user(referrer).getReferralCount());

        RegisterUser again = Robolectric.setupActivity(RegisterUser.class);
        for (int id : new int[]{R.id.etFname, R.id.etLname})
            type(again, id, "Ravi");
        type(again, R.id.etMobile, mobile);
        type(again, R.id.etPassword, "abcdef");
        type(again, R.id.etConfirmPassword, "abcdef");
        again.findViewById(R.id.tvRegister).performClick();
        // The register button reappearing marks the end of the failed attempt; the duplicate
        // mobile is refused with a toast.
        TestApp.waitFor(() -> again.findViewById(R.id.tvRegister).getVisibility() == View.VISIBLE);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyShowsCodeThenWelcomeDialogOnce() throws Exception {
        String mobile = TestApp.newMobile();
        TestApp.register(mobile, "secret1", "");
        // logIn returns the VerifyOTP intent, and the welcome flag is added as registration would
        // add it.
        Intent verifyIntent = TestApp.logIn(Robolectric.setupActivity(LoginActivity.class), mobile, "secret1");
        verifyIntent.putExtra(AppConstants.SHOW_WELCOME_DIALOG, true);
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, verifyIntent).setup().get();
        // The screen finishes by itself once the code is verified.
        TestApp.waitFor(verify::isFinishing);
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4})
            code.append(((TextView) verify.findViewById(id)).getText());
        // The four boxes together hold a four-digit code.
        assertTrue(code.toString().matches("\\d{4}"));
        assertTrue(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED));
        Intent main = shadowOf(verify).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(welcome).getMessage().toString().startsWith("Congratulations"));
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so that the dialog's result is stored.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored flag keeps the welcome dialog from showing again.
        assertTrue(tinyDB.getBoolean("welcomeDialog"));
    }

    @Test
    public void failedRequestsGiveEachScreenBackWithoutResending() throws Exception {
        String mobile = TestApp.newMobile();
        TestApp.register(mobile, "secret1", "");
        // Without Bluetooth the screen fails before sending anything, so the button stays visible
        // and a toast appears at once, with no waiting.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        RegisterUser register = Robolectric.setupActivity(RegisterUser.class);
        View tvRegister = register.findViewById(R.id.tvRegister);
        for (int id : new int[]{R.id.etFname, R.id.etLname})
            type(register, id, "Ravi");
        type(register, R.id.etMobile, TestApp.newMobile());
        type(register, R.id.etPassword, "abcdef");
        type(register, R.id.etConfirmPassword, "abcdef");
        tvRegister.performClick();
        assertEquals(View.VISIBLE, tvRegister.getVisibility());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        // From here every request fails, and each screen must show its button again or hide its
        // progress bar.
        TestApp.goOffline();
        tvRegister.performClick();
        TestApp.waitFor(() -> tvRegister.getVisibility() == View.VISIBLE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.tvSubmit).performClick();
        TestApp.waitFor(() -> login.findViewById(R.id.tvSubmit).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.tvForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etMobile)).setText(mobile);
        dialog.findViewById(R.id.tvResetPass).performClick();
        TestApp.waitFor(() -> dialog.findViewById(R.id.tvResetPass).getVisibility() == View.VISIBLE);
        VerifyOTP verify = Robolectric.setupActivity(VerifyOTP.class);
        TestApp.waitFor(() -> verify.findViewById(R.id.pb).getVisibility() == View.GONE);
        // Stored so that the current password typed below matches and the change request is
        // actually sent.
        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "secret1");
        ChangePassword change = Robolectric.setupActivity(ChangePassword.class);
        type(change, R.id.etCurrentPass, "secret1");
        type(change, R.id.etNewPass, "newpass");
        type(change, R.id.etConfirmPassword, "newpass");
        change.findViewById(R.id.btnChangePassword).performClick();
        TestApp.waitFor(() -> change.findViewById(R.id.btnChangePassword).getVisibility() == View.VISIBLE);
        // The failed verification left the user unverified.
        assertFalse(tinyDB.getBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED));
    }

    @Test
    public void loginChecksPasswordAndLogsInAgainAtNextStart() throws Exception {
        String mobile = TestApp.newMobile();
        TestApp.register(mobile, "secret1", "");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, "wrong1");
        login.findViewById(R.id.tvSubmit).performClick();
        TestApp.waitFor(() -> login.findViewById(R.id.tvSubmit).getVisibility() == View.VISIBLE);
        // The server rejects the wrong password, hence the wait before checking the toast.
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());

        // Correct credentials lead on to VerifyOTP.
        assertEquals(VerifyOTP.class.getName(), TestApp.logIn(login, mobile, "secret1").getComponent().getClassName());
        assertEquals(mobile, tinyDB.getString(AppConstants.ANDRO_USER_MOBILE));
        // Login stores the user's data, with the welcome balance as the string 100.
        assertEquals("100", tinyDB.getString(AppConstants.ANDRO_USER_WELCOME_BALANCE));

        // With the verified flag set, LoginActivity logs in again by itself and forwards to
        // MainActivity; the notification extra makes it open on the Notification screen.
        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED, true);
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(AppConstants.NOTIFICTION_ALERT, true);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, alert).setup().get();
        TestApp.waitFor(next::isFinishing);
        Intent main = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Notification", mainActivity.getSupportActionBar().getTitle());
    }

    @Test
    public void forgotPasswordChecksNumberAndShowsPassword() throws Exception {
        String mobile = TestApp.newMobile();
        TestApp.register(mobile, "secret1", "");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View reset = dialog.findViewById(R.id.tvResetPass);
        reset.performClick();
        // Empty and five-digit numbers fail locally with field errors; only a valid number is
        // sent.
        assertEquals("Please enter mobile number", error(dialog.getWindow().getDecorView(), R.id.etMobile));
        ((EditText) dialog.findViewById(R.id.etMobile)).setText("98765");
        reset.performClick();
        assertEquals("Please enter valid mobile number", error(dialog.getWindow().getDecorView(), R.id.etMobile));
        ((EditText) dialog.findViewById(R.id.etMobile)).setText(mobile);
        reset.performClick();
        TextView answer = dialog.findViewById(R.id.tvAns);
        TestApp.waitFor(() -> answer.getVisibility() == View.VISIBLE);
        assertEquals("Your password is 'secret1'", answer.getText().toString());

        login.findViewById(R.id.tvForgotPassword).performClick();
        Dialog unknown = ShadowDialog.getLatestDialog();
        ((EditText) unknown.findViewById(R.id.etMobile)).setText("9000000000");
        unknown.findViewById(R.id.tvResetPass).performClick();
        // An unknown number gets a toast rather than an answer.
        TestApp.waitFor(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordChecksFieldsThenChangesItOnServer() throws Exception {
        // mainScreen leaves a logged-in user, and the cases below assume its password is secret1.
        TestApp.mainScreen();
        String mobile = tinyDB.getString(AppConstants.ANDRO_USER_MOBILE);
        ChangePassword change = Robolectric.setupActivity(ChangePassword.class);
        View screen = change.getWindow().getDecorView();
        // Each row holds the current, new and confirm values, the expected error or null, and the
        // field that should carry it. The rows test empty fields, a mismatch, a wrong current
        // password, an unchanged password, then a valid change.
        Object[][] cases = {{"", "", "", "Enter current password", R.id.etCurrentPass},
                {"secret1", "newpass", "other", "Confirm password does not match", R.id.etConfirmPassword},
                {"wrong1", "newpass", "newpass", "Wrong current password", R.id.etCurrentPass},
                {"secret1", "secret1", "secret1", "New password and current password are same.", R.id.etNewPass},
                {"secret1", "newpass", "newpass", null, R.id.etNewPass}};
        int[] fields = {R.id.etCurrentPass, R.id.etNewPass, R.id.etConfirmPassword};
        for (Object[] c : cases) {
            for (int i = 0; i < 3; i++) {
                // Old errors are cleared each round so a stale one cannot satisfy the assertion.
                type(change, fields[i], (String) c[i]);
                ((EditText) change.findViewById(fields[i])).setError(null);
            }
            change.findViewById(R.id.btnChangePassword).performClick();
            assertEquals(c[3], error(screen, (Integer) c[4]));
        }
        // Only the last row sends a request, and the screen finishes once the server has accepted
        // it.
        TestApp.waitFor(change::isFinishing);
        assertEquals("newpass", tinyDB.getString(AppConstants.ANDRO_USER_PASSWORD));
        // Both the stored copy and the server record hold the new password.
        assertEquals("newpass", TestApp.server().user(mobile).getPassword());
    }

    @Test
    public void logoutFromMenuAndSettingAsksThenOpensLogin() throws Exception {
        MainActivity main = TestApp.mainScreen();
        // The logout icon exists in the side menu and on the settings screen, and each must ask
        // for confirmation first.
        main.findViewById(R.id.menu_container).findViewById(R.id.ivLogout).performClick();
        assertEquals("Are you sure you want to logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.findViewById(R.id.ivSetting).performClick();
        // Lets the posted screen change complete before looking in content_frame.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.content_frame).findViewById(R.id.ivLogout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK removes MainActivity from the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A fresh login screen stays open, so logout cleared the saved session.
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }
}
