/*
 * Static helpers the screens share: starting activities, checking the network, toasts, applying a
 * language and four dialogs. The dialogs write answers to TinyDB under the keys their callers
 * read: the instruction key, rateDialog, and the login keys.
 */
package com.dalritix.vbish.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dalritix.vbish.activity.LoginActivity;
import com.dalritix.vbish.constants.AppConstants;

import java.util.Locale;

public class Utils {

    /**
     * True once the rating dialog has been shown in this run of the app.
     */
    public static boolean isDialogAppear = false;

    /**
     * Starts the activity on top of the current one, which stays in the back stack.
     */
    public static void launchActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static void launchActivityWithClearStack(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        // NEW_TASK with CLEAR_TASK empties the task first, so the new activity is its only one and
        // Back from it leaves the app. finish ends the caller as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the saved language to the context's resources; does nothing when none is saved.
     */
    public static void changeLangCode(Context context, String code) {
        // A null or empty code, such as a language never saved, leaves the resources untouched.
        if (code == null || code.isEmpty())
            return;
        Locale locale = new Locale(code);
        // Setting the default locale also affects later formatting that relies on the default;
        // SpinHandler passes Locale.US to stay unaffected.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy is changed rather than the configuration the resources return.
        // updateConfiguration then applies it, so later getString calls on this context use the
        // language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The app's resources in the given language.
     */
    public static Resources getSelectedResource(Context context, String code) {
        // Unlike changeLangCode, this leaves the context and the default locale as they are; only
        // the returned Resources use the language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(code));
        return context.createConfigurationContext(configuration).getResources();
    }

    /**
     * OK only closes the dialog. Don't show again stores true under key, which
     * GameActivity.setupGame checks before showing the instructions next time.
     */
    public static void showDontDialog(Activity activity, String title, String message, final String key,
                                      final TinyDB tinyDB) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tinyDB.putBoolean(key, true);
                    }
                })
                .show();
    }

    /**
     * Shows what a game earned; OK closes the game screen.
     */
    public static void showScoreDialog(final Activity activity, String title, String message) {
        // The dialog is not cancelable, so Back or an outside tap can't close it. OK is the only
        // way out, and it also finishes the game screen.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showRatingDialog(final Activity activity, final TinyDB tinyDB) {
        // The flag is set as soon as the dialog shows, whatever the answer, and lasts only as long
        // as the process.
        isDialogAppear = true;
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying the app? Please rate it on the store.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rateDialog is stored before the store opens, so it holds even when no
                        // store app is found.
                        tinyDB.putBoolean("rateDialog", true);
                        // A market URI for this package opens its store page; the catch covers
                        // devices with no app for it.
                        String page = "market://details?id=" + activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                        } catch (ActivityNotFoundException e) {
                            Utils.showToast(activity, "No store app is installed");
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Asks before logging out; yes forgets the login (the chosen language stays) and opens the
     * login screen.
     */
    public static void showLogoutDialog(final Activity activity, final TinyDB tinyDB) {
        new AlertDialog.Builder(activity)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the login flag and the saved password, then clearing the task,
                        // leaves only the login screen reachable.
                        tinyDB.putBoolean(AppConstants.ANDRO_IS_USER_ALREADY_LOGGED_IN, false);
                        tinyDB.putString(AppConstants.ANDRO_USER_PASSWORD, "");
                        launchActivityWithClearStack(activity, LoginActivity.class);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
