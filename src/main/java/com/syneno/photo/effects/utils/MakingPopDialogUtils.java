package com.syneno.photo.effects.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts, in the preferences file SP_NAME, the Go clicks on locked effects and how often the
 * unlock dialog ("watch a video / buy") was shown. The dialog is offered for the first
 * MAX_DIALOG_SHOW_TIMES locked clicks; after that Go goes straight to the reward ad.
 */
public class MakingPopDialogUtils {
    public static final String SP_NAME = "making_pop_dialog";
    private static final String KEY_CLICK_TIMES = "click_making_times";
    private static final String KEY_DIALOG_SHOW_TIMES = "making_dialog_show_times";
    private static final int MAX_DIALOG_SHOW_TIMES = 3;

    public static void setClickMakingTimes(SharedPreferences sp) {
        sp.edit().putInt(KEY_CLICK_TIMES, sp.getInt(KEY_CLICK_TIMES, 0) + 1).apply();
    }

    public static void setMakingDialogShowTimes(SharedPreferences sp) {
        sp.edit().putInt(KEY_DIALOG_SHOW_TIMES, sp.getInt(KEY_DIALOG_SHOW_TIMES, 0) + 1).apply();
    }

    public static boolean dialogCanShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_DIALOG_SHOW_TIMES, 0) < MAX_DIALOG_SHOW_TIMES;
    }
}
