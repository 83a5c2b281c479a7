package com.miribex.face.rate.controller;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Counters kept across launches in the SharedPreferences file rate_util: app launches, share
 * screen visits, and whether the user has rated.
 */
public class RateUtil {
    private static RateUtil _instance;

    private final SharedPreferences mPrefs;

    /**
     * Keeps the application context of the first call.
     */
    public static RateUtil getInstance(@NonNull Context context) {
        if (_instance == null) {
            _instance = new RateUtil(context.getApplicationContext());
        }

        return _instance;
    }

    private RateUtil(Context context) {
        mPrefs = context.getSharedPreferences("rate_util", Context.MODE_PRIVATE);
    }

    public void addEnterAppTimes() {
        mPrefs.edit().putInt("enter_app_times", getEnterAppTimes() + 1).apply();
    }

    public int getEnterAppTimes() {
        return mPrefs.getInt("enter_app_times", 0);
    }

    public void addEnterShareActivityTimes() {
        mPrefs.edit().putInt("enter_share_times", getEnterShareActivityTimes() + 1).apply();
    }

    public int getEnterShareActivityTimes() {
        return mPrefs.getInt("enter_share_times", 0);
    }

    public boolean hasUserRate() {
        return mPrefs.getBoolean("has_rate", false);
    }

    public void setUserHasRate() {
        mPrefs.edit().putBoolean("has_rate", true).apply();
    }
}
