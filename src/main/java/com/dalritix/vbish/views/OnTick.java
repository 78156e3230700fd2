/*
 * Chronometer tick listener that shows the elapsed play time and credits USER_NEW_BALANCE in
 * TinyDB once per whole minute, keeping the credited minutes in paidMinutes.
 */
package com.dalritix.vbish.views;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.dalritix.vbish.constants.AppConstants;
import com.dalritix.vbish.utils.TinyDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chronometer listener of a game screen: shows the time played in the given format and adds
 * 0.10 to the earnings (USER_NEW_BALANCE) for each full minute played.
 */
public class OnTick implements Chronometer.OnChronometerTickListener {

    private static final float EARNING_PER_MINUTE = 0.10f;

    private SimpleDateFormat format;
    private TinyDB tinyDB;
    private long paidMinutes = 0;

    public OnTick(String format, TinyDB tinyDB) {
        this.format = new SimpleDateFormat(format, Locale.US);
        // UTC makes the Date of an elapsed span format as a duration: 125000 ms with mm:ss shows
        // 02:05.
        this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.tinyDB = tinyDB;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long played = SystemClock.elapsedRealtime() - chronometer.getBase();
        chronometer.setText(format.format(new Date(played)));
        long minutes = played / 60000;
        // Every minute not yet paid is credited, so a tick at 3 minutes following one at 0 adds
        // 0.30 at once.
        if (minutes > paidMinutes) {
            float balance = tinyDB.getFloat(AppConstants.USER_NEW_BALANCE);
            tinyDB.putFloat(AppConstants.USER_NEW_BALANCE, balance + (minutes - paidMinutes) * EARNING_PER_MINUTE);
            paidMinutes = minutes;
        }
    }
}
