package com.syneno.photo.effects.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's own analytics point: one event per category, its JSON fields as parameters, handed on
 * to analytics.
 */
public class SSPointEvent {

    public static void shuoEventPoint(Context context, String category, JSONObject params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, String.valueOf(params.opt(key)));
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
    }
}
