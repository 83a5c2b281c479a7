package com.miribex.face.rate;

import android.content.Context;

/**
 * Int values kept in the SharedPreferences file fileName. getInt returns 0 for a key that was
 * never saved.
 */
public class LibRate2SharedPreUtil {

    public static int getInt(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void saveInt(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
