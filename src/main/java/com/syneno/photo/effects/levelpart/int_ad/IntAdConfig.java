/*
 * Decides whether interstitial ads may be loaded and shown, from rate settings read through
 * LevelTestGroupUtils and from local counters kept as strings in the "intad_config" preferences.
 * Rate checks roll a random number through isADshow, and placement checks scale each placement's
 * rate against the largest of the save, back and enter rates. Time and count checks compare the
 * stored last show time and today's show count, which the ad classes update after each show.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.content.Context;
import android.util.Log;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;

public class IntAdConfig {
    private static boolean hasGetFirstResult_Baseintad;
    private static boolean FirstResult_Baseintad;

    /**
     * For "base_intad" the first roll is cached in static fields and returned for the rest of the
     * process; any other name always passes.
     */
    public static boolean checkLoadRate(String baseIntad) {
        if (baseIntad.equals("base_intad")) {
            int max_r = getPartLocationRateResult();
            boolean show;
            Log.d("partadmob", "checkLoadRate: " + max_r);
            show = isADshow(100, "" + max_r);
            if (hasGetFirstResult_Baseintad == false) {
                FirstResult_Baseintad = show;
                hasGetFirstResult_Baseintad = true;
            }
            return FirstResult_Baseintad;
        }
        return true;
    }

    public static boolean checkLoadRate() {
        int max_r = getPartLocationRateResult();
        Log.d("partadmob", "checkLoadRate: " + max_r);
        return isADshow(100, "" + max_r);
    }

    /**
     * Largest of the save, back and enter rates; for example 30, 50 and 20 give 50.
     */
    private static int getPartLocationRateResult() {
        int save_r = LevelTestGroupUtils.getIntAdConfig("SaveIn_Rate");
        int back_r = LevelTestGroupUtils.getIntAdConfig("BackIn_Rate");
        int enter_r = LevelTestGroupUtils.getIntAdConfig("ENterIn_Rate");
        int max_r = save_r;
        if (back_r > max_r)
            max_r = back_r;
        if (enter_r > max_r)
            max_r = enter_r;
        return max_r;
    }

    public static boolean checkSaveNoRateDialog() {
        int saverate = LevelTestGroupUtils.getIntAdConfig("SaveIn_norate");
        return saverate != 0;
    }

    public static boolean checkSaveRate() {
        return getPartLocationShow("SaveIn_Rate");
    }

    public static boolean checkEnterRate() {
        return getPartLocationShow("ENterIn_Rate");
    }

    public static boolean checkToHomeRate() {
        return getPartLocationShow("ToHomeIn_Rate");
    }

    public static boolean checkBackRate() {
        return getPartLocationShow("BackIn_Rate");
    }

    /**
     * Rescales the placement's rate to a percentage of the largest rate, so the placement holding
     * the largest rate yields 100. Save 30 against a maximum of 50 gives 60, a 60% chance;
     * "ToHomeIn_Rate" is not part of the maximum, so 80 against 50 gives 160, which always passes.
     */
    private static Boolean getPartLocationShow(String key) {
        int keyrate = LevelTestGroupUtils.getIntAdConfig(key);
        try {
            keyrate = (int) ((keyrate * 1.0f / getPartLocationRateResult()) * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean show = isADshow(100, "" + keyrate);
        return show;
    }

    /**
     * True once the stored save count reaches the "AllInter_firstshow" threshold.
     */
    public static boolean checkFirstSave() {
        int firstshow = LevelTestGroupUtils.getIntAdConfig("AllInter_firstshow");
        int save_count = getSaveCount();
        return save_count >= firstshow;
    }

    private static Context getContext() {
        return ArtCutPasterApp.getContext();
    }

    /**
     * Setting 3 admits all users, 1 only new users and 2 only returning users; any other value
     * admits none.
     */
    public static boolean checkUserType() {

        int user_type = LevelTestGroupUtils.getIntAdConfig("Allinter_user");
        if (user_type == 3)
            return true;
        if (user_type == 1) {
            return FbEvent.isNewUser;
        }
        if (user_type == 2) {
            return !FbEvent.isNewUser;
        }
        return false;
    }

    /**
     * The setting is in seconds: 30 means that 30000 ms must have passed since the stored last
     * show. With no parsable stored time the last show counts as 0, so the check passes.
     */
    public static boolean checkShowTimes() {
        int showtimes = LevelTestGroupUtils.getIntAdConfig("Allinter_showtimes");
        long lat_showtime = getLatShowTimes();
        long cuurenttime = System.currentTimeMillis();
        if (cuurenttime - lat_showtime - showtimes * 1000 >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes while today's count is below the daily maximum; a maximum of 0 never passes.
     */
    public static boolean checkMaxShowCount() {
        int dayintmaxnum = LevelTestGroupUtils.getIntAdConfig("Allinter_maxcount");
        int todayshownum = getTodayShowCount();
        if (todayshownum < dayintmaxnum)
            return true;
        return false;

    }


    /**
     * Any stored value that does not parse as an int counts as 0.
     */
    public static int getSaveCount() {
        String key = "savecount";
        String savecount = PreferencesUtil.get(getContext(), "intad_config", key);
        int count = 0;
        try {
            count = Integer.parseInt(savecount);
        } catch (Exception e) {

        }
        return count;
    }

    public static void setupSaveCount() {
        int count = getSaveCount();
        count++;
        String key = "savecount";
        String savecount = "" + count;
        PreferencesUtil.save(getContext(), "intad_config", key, savecount);
    }

    public static long getLatShowTimes() {
        String key = "lastshowtime";
        String showtime = PreferencesUtil.get(getContext(), "intad_config", key);
        long time = 0;
        try {
            time = Long.parseLong(showtime);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Stores the current wall-clock time in milliseconds, read back by checkShowTimes.
     */
    public static void setupShowTimes() {
        String key = "lastshowtime";
        long curtime = System.currentTimeMillis();
        String showtime = "" + curtime;
        PreferencesUtil.save(getContext(), "intad_config", key, showtime);
    }

    /**
     * The key holds the local yyyy-MM-dd date, so each calendar day reads a fresh key and the
     * daily count starts again from 0.
     */
    private static String getTodayFormat() {
        long t = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date(t));
        return "showcount_" + date;
    }

    public static int getTodayShowCount() {
        String key = getTodayFormat();
        String count = PreferencesUtil.get(
                getContext(), "intad_config", key);
        int todayshowcount = 0;
        try {
            todayshowcount = Integer.parseInt(count);
        } catch (Exception e) {

        }
        return todayshowcount;
    }

    public static void setupTodayShowCount() {
        int todayshowcount = getTodayShowCount();
        todayshowcount++;
        String count = "" + todayshowcount;
        String key = getTodayFormat();
        PreferencesUtil.save(getContext(), "intad_config", key, count);
    }

    /**
     * Only non-empty strings of ASCII digits qualify, so signs and negative values fail.
     */
    public static boolean isNumber(String num) {
        return num != null
                && num.matches("^\\d+$");
    }

    /**
     * Draws r uniformly from 1 to Rmax and passes when r is at most rate. With Rmax 100, rate "30"
     * passes for r from 1 to 30, a 30% chance; "0" never passes, 100 or more always passes, and a
     * non-numeric rate fails.
     */
    public static Boolean isADshow(int Rmax, String rate) {
        if (isNumber(rate)) {
            int r = new Random().nextInt(Rmax) + 1;
            if (r <= Integer.parseInt(rate))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}
