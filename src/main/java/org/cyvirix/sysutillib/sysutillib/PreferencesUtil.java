package org.cyvirix.sysutillib.sysutillib;

import android.content.Context;

/**
 * String values kept in the SharedPreferences file prefsName. get returns null for a key that was
 * never saved.
 */
public class PreferencesUtil {

    public static String get(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
