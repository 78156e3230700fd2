/*
 * Runs one date check per start command and then stops itself; the dates are compared as text.
 */
package com.dalritix.vbish.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the user five new spins on a new day: sets DAILY_SPIN_COUNT back to 0 when the day kept
 * under DATE_FOR_TAP is not today.
 */
public class SpinHandler extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TinyDB tinyDB = new TinyDB(this);
        // Locale.US keeps the stored date's digits fixed even after Utils.changeLangCode has
        // changed the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(tinyDB.getString(AppConstants.DATE_FOR_TAP))) {
            tinyDB.putInt(AppConstants.DAILY_SPIN_COUNT, 0);
            tinyDB.putString(AppConstants.DATE_FOR_TAP, today);
        }
        // stopSelf with this startId, together with START_NOT_STICKY, means no more work follows
        // this check and the service is not restarted if killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
