/*
 * Helpers shared by all the suites: one AppServer per run, started lazily on a free port with the
 * vbish.server system property pointed at it. Alongside it are helpers that register users, post
 * calls as the stored user, fill in the login form and pump the main looper until asynchronous
 * replies land. mainScreen chains them: a new mobile number, registration, the verified-device
 * flag, login, then a MainActivity built from the intent login started. goOffline and server()
 * switch the property between a closed port and the live server.
 */
package com.dalritix.vbish;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalritix.vbish.activity.LoginActivity;
import com.dalritix.vbish.activity.MainActivity;
import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.stubs.AppServer;
import com.dalritix.vbish.utils.TinyDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stand-in, with vbish.server pointing at it, and a logged-in user.
 */
public final class TestApp {

    /**
     * Created once and reused for the rest of the run, so users registered by earlier tests stay
     * on it.
     */
    private static AppServer server;
    /**
     * Counter behind newMobile; never reset, so numbers stay unique across all tests in one run.
     */
    private static int users = 0;

    public static AppServer server() throws IOException {
        // Port 0 lets the system pick a free port.
        if (server == null)
            server = new AppServer().start(0);
        // Set on every call, not only the first, which is how calling server() undoes goOffline.
        System.setProperty("vbish.server", server.url());
        return server;
    }

    /** Points vbish.server at a port where nothing listens, so every request fails; server() undoes it. */
    public static void goOffline() throws IOException {
        // Binding port 0 and closing the socket leaves a port that was free a moment ago with
        // nothing listening, so requests fail with a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("vbish.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** A mobile number no test has registered yet. */
    public static String newMobile() {
        // 98 followed by the counter padded to eight digits: the first call gives 9800000001.
        return String.format("98%08d", ++users);
    }

    /** Registers a user on the server stand-in with the body RegisterUser sends. */
    public static void register(String mobile, String password, String referral) throws IOException {
        // Every user gets the same first and last name; an empty referral registers the user
        // without one.
        post("registration", "\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"mobile_number\":\"" + mobile
                + "\",\"password\":\"" + password + "\",\"referral_code\":\"" + referral + "\"");
    }

    /** Posts a call to the server stand-in for the logged-in user, as the app does. */
    public static void postAsUser(String call, String fields) throws IOException {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // Prepends the stored user_id and unique_id, so this works only after a login has stored
        // them; fields must be JSON members without braces.
        post(call, "\"user_id\":\"" + tinyDB.getString(AppConstants.ANDRO_USER_ID) + "\",\"unique_id\":\""
                + tinyDB.getString(AppConstants.ANDRO_USER_UNIQUE_ID) + "\"," + fields);
    }

    private static void post(String call, String fields) throws IOException {
        // Going through server() also makes sure the server is running before the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + "/api/user/" + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Wraps the fields as {"data":{...}}, so the caller must supply valid JSON member
            // text.
            out.write(("{\"data\":{" + fields + "}}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the exchange; getInputStream throws IOException on an
        // error status, so a rejected call fails the test.
        connection.getInputStream().close();
    }

    /** Runs the main looper, where server replies arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, roughly 10 s, before failing; the sleep gives
        // request threads time to post their replies.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Fills the login screen and submits it; returns the screen it opened. */
    public static Intent logIn(LoginActivity login, String mobile, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.tvSubmit).performClick();
        // Login finishes itself once the reply is handled; the next started activity is where it
        // sent the user.
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new user, registered and logged in on a verified device: the main screen it reaches. */
    public static MainActivity mainScreen() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1", "");
        return mainScreen(mobile);
    }

    /** The main screen a registered user reaches by logging in on a verified device. */
    public static MainActivity mainScreen(String mobile) throws Exception {
        // The verified flag is set before login so that login takes the verified-device path.
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_VERIFIED, true);
        Intent main = logIn(Robolectric.setupActivity(LoginActivity.class), mobile, "secret1");
        // Building from the intent login started gives MainActivity the same extras it would
        // receive in the app.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
