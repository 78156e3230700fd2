/*
 * Checks the first screens a user meets: choosing English on the splash screen stores en and opens
 * login, a freshly registered user logs in to the Home screen with a zero balance, and an empty
 * mobile number is rejected on the login form before anything is sent.
 */
package com.dalritix.vbish;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.dalritix.vbish.activity.LoginActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.activity.SplashActivity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosingEnglishOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.rbEnglish).performClick();
        splash.findViewById(R.id.fabGO).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("en", new TinyDB(app).getString(AppConstants.SELECTED_LANGUAGE));
    }

    @Test
    public void registeredUserLogsInToMainScreen() throws Exception {
        MainActivity main = TestApp.mainScreen();
        // A new account's balance is stored as the string 0.
        assertEquals("0", new TinyDB(app).getString(AppConstants.ANDRO_USER_BALANCE));
        assertEquals("Home", main.getSupportActionBar().getTitle());
    }

    @Test
    public void emptyMobileShowsErrorAndSendsNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Submitting with both fields empty must stop at validation: an error on the mobile field,
        // the submit button still visible and no activity started.
        login.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Enter mobile number", ((EditText) login.findViewById(R.id.etMobile)).getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvSubmit).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
