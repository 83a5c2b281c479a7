/*
 * Static helpers that send analytics events to Firebase Analytics or Flurry; exceptions from
 * logging are printed rather than thrown to callers.
 */
package com.syneno.photo.effects.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneno.photo.effects.effect.ArtCutPasterApp;

import java.util.HashMap;
import java.util.Map;

public class ArtEventUtils {
    public static void fireBaseEvent(String eventName) {
        try {
            // For first-open users the event name gets "_new" appended, e.g. "save" is logged as
            // "save_new".
            if(ArtCutPasterApp.firstOpenUser){
                FirebaseAnalytics.getInstance(ArtCutPasterApp.getContext()).logEvent(eventName+"_new", null);
            }else {
                FirebaseAnalytics.getInstance(ArtCutPasterApp.getContext()).logEvent(eventName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // for flurry analytics
    public static void pointItemEvent(Context context, String eventName, String keyName, String detailItem) {
        try {
            // Nothing is logged unless the context is non-null and all three strings are
            // non-empty; the event carries one parameter mapping keyName to detailItem.
            if (context != null && !TextUtils.isEmpty(keyName) && !TextUtils.isEmpty(detailItem) && !TextUtils.isEmpty(eventName)) {
                Map<String, String> item = new HashMap<>();
                item.put(keyName, detailItem);
                FlurryAgent.logEvent(eventName, item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // for flurry analytics
    public static void pointItemEvent(Context context,String  eventName) {
        try {
            // Logs the bare event with no parameters and no checks on its arguments.
            FlurryAgent.logEvent(eventName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void pointItemEvent(Context context,String eventName,String detailName) {
        try {
            // The event name doubles as the parameter key, e.g. ("share", "gallery") logs event
            // "share" with {"share": "gallery"}.
            if (context != null && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(detailName)) {
                Map<String, String> item = new HashMap<>();
                item.put(eventName, detailName);
                FlurryAgent.logEvent(eventName, item);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
