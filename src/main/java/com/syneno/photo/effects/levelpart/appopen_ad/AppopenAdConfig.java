/*
 * Gates and records app-open ad use, using counters kept in the "appopen_ad_config" preferences
 * and remote values from LevelTestGroupUtils. Before a load, the caller checks user type, the gap
 * since the last show, today's show count and a random load rate. After a show, setupShowTimes and
 * setupTodayShowCount update the data those checks read.
 */
package com.syneno.photo.effects.levelpart.appopen_ad;

import android.content.Context;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;

public class AppopenAdConfig {
    private static Context getContext() {
        return ArtCutPasterApp.getContext();
    }

    /**
     * The key includes the current date, so each new day reads a different key and the count
     * starts again from 0.
     */
    private static String getTodayFormat() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = format.format(new Date(time));
        String key = "showcount_" + date;
        return key;
    }

    public static boolean checkLoadRateResult() {
        return isADshow(100, LevelTestGroupUtils.getOpenappAdConfig("appopenad_load_rate") + "");
    }

    public static int getTodayShowCount() {
        String key = getTodayFormat();
        int count = 0;
        String value = PreferencesUtil.get(getContext(), "appopen_ad_config", key);
        // A missing or non-numeric stored value fails to parse and leaves the count at 0.
        try {
            count = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return count;
    }

    public static boolean checkMaxShowCount() {
        int maxcount = LevelTestGroupUtils.getOpenappAdConfig("appopenad_maxcount");
        // The test is strict less-than: with a maximum of 3 and 3 shows today this returns false,
        // and a maximum of 0 blocks every load.
        return getTodayShowCount() < maxcount;
    }

    public static void setupTodayShowCount() {
        int count = getTodayShowCount();
        count++;
        String key = getTodayFormat();
        String value = "" + count;
        PreferencesUtil.save(getContext(), "appopen_ad_config", key, value);
    }

    public static boolean checkShowTimes() {
        int showtimes = LevelTestGroupUtils.getOpenappAdConfig("appopenad_showtimes");
        long lastshowtime = getLatShowTimes();
        long nowtime = System.currentTimeMillis();
        long difftime = nowtime - lastshowtime;
        // The gap setting is in seconds while the timestamps are in ms. With a setting of 60 and a
        // last show 45 s ago, 45000 - 60000 < 0, so this returns false. With no stored time the
        // last show reads as 0, so the check passes.
        boolean res = difftime - showtimes * 1000 >= 0;
        return res;
    }

    public static long getLatShowTimes() {
        String value = PreferencesUtil.get(getContext(), "appopen_ad_config", "lastshowtime");
        long value_long = 0;
        try {
            value_long = Long.parseLong(value);
        } catch (Exception e) {
        }
        return value_long;
    }

    public static void setupShowTimes() {
        String nowtime_value = "" + System.currentTimeMillis();
        PreferencesUtil.save(getContext(), "appopen_ad_config", "lastshowtime", nowtime_value);
    }

    public static boolean checkUserType() {
        int usertype = LevelTestGroupUtils.getOpenappAdConfig("appopenad_user");
        // A value of 3 allows every user, 1 allows only new users and 2 only returning users; any
        // other value blocks the load.
        if (usertype == 3) {
            return true;
        } else if (usertype == 1) {
            return FbEvent.isNewUser;
        } else if (usertype == 2) {
            return !FbEvent.isNewUser;
        }
        return false;
    }

    public static Boolean isADshow(int maxRate, String value) {
        // Only plain digit strings pass, so a negative or missing value returns false. The draw is
        // uniform over 1..maxRate. With 100 and "30", about 30 in 100 calls pass; "0" never passes
        // and "100" or more always passes.
        if (isNumber(value)) {
            var random = new Random();
            // Generate a random number between 1 and maxRate
            var randomPercentage = random.nextInt(maxRate) + 1;
            // Check if the random percentage is within the lower threshold percentage
            var final_check = randomPercentage <= Integer.parseInt(value);
            return final_check;
        }
        return false;
    }

    public static boolean isNumber(String s) {
        if (s != null) {
            return s.matches("^\\d+$"); // This checks if the string consists of one or more digits
        } else {
            return false;
        }
    }
}
