/*
 * Sends analytics events to Firebase Analytics and Flurry, building event names from ad type, ad
 * name and business strings. A shared static isNewUser flag, set by setupNewUser from a first-run
 * date kept in preferences, decides whether "_new" or "_old" is appended by the new-user variants
 * and by both sendEvent methods. Each ad helper logs its name once with that suffix and once
 * without. Methods that take no Context get one from ArtCutPasterApp.getContext(), so the
 * application must be created before they run.
 */
package com.syneno.photo.effects.levelpart;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneno.photo.effects.effect.ArtCutPasterApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;

public class FbEvent {

    /**
     * Starts false, and setupNewUser only ever sets it to true, so it should be set before events
     * that carry the suffix are sent.
     */
    public static boolean isNewUser = false;

    public static void adShowPointEvent(String adType, String adName, String businessName) {
        FirebaseIsNewUserEvent("ck_intadshow_" + adType + "_" + adName + "_" + businessName);
        FirebaseEvent("ck_intadshow_" + adType + "_" + adName + "_" + businessName);
    }

    /**
     * Appends each non-null part after the prefix "ad", joined by underscores, and skips null
     * parts; for example ("click", null, "save", null) gives "ad_click_save".
     */
    private static String getAdEventNameString(String eventNameType, String adName, String businessName, String businessPara) {
        String eventName = "ad";
        if (eventNameType != null) {
            eventName += "_" + eventNameType;
        }
        if (adName != null) {
            eventName += "_" + adName;
        }
        if (businessName != null) {
            eventName += "_" + businessName;
        }
        if (businessPara != null) {
            eventName += "_" + businessPara;
        }
        return eventName;
    }

    public static void sendEvent(Context context, String eventName, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        // Flurry receives the key/value pair as event parameters under the suffixed name.
        FlurryAgent.logEvent(eventName + (isNewUser ? "_new" : "_old"), map);
    }

    public static void FirebaseAdEvent(String adType, String adName, String businessName) {
        FirebaseAdEvent(adType, adName, businessName, null);
    }

    /**
     * Logs four events per call: the specific name and an aggregate with adName replaced by "all",
     * each with and without the suffix. For ("int", "admob", "save", null) these are
     * ad_int_admob_save plus ad_int_all_save, each also with _new or _old.
     */
    public static void FirebaseAdEvent(String adType, String adName, String businessName, String businessPara) {
        FirebaseIsNewUserEvent(getAdEventNameString(adType, adName, businessName, businessPara));
        FirebaseEvent(getAdEventNameString(adType, adName, businessName, businessPara));

        FirebaseIsNewUserEvent(getAdEventNameString(adType, "all", businessName, businessPara));
        FirebaseEvent(getAdEventNameString(adType, "all", businessName, businessPara));
    }

    public static void FirebaseEvent(Context context, String eventName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, null);
    }

    public static void FirebaseEvent(String eventName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent(eventName, null);
    }

    /**
     * The context argument is ignored and the instance comes from the application context, which
     * is why the one-argument overload can pass null.
     */
    public static void FirebaseIsNewUserEvent(Context context, String eventName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent(eventName + (isNewUser ? "_new" : "_old"), null);
    }

    public static void FirebaseIsNewUserEvent(String eventName) {
        FirebaseIsNewUserEvent(null, eventName);
    }


    public static void adLoadPointEvent(String adtype, String adName) {
        FirebaseIsNewUserEvent("ck_intadload_" + adtype + "_" + adName);
        FirebaseEvent("ck_intadload_" + adtype + "_" + adName);
    }

    /**
     * A new SimpleDateFormat is built on each call, using the default locale and time zone.
     */
    private static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }


    private static Context getContext() {
        return ArtCutPasterApp.getContext();
    }

    public static void sendEvent(String eventName) {
        FlurryAgent.logEvent(eventName + (isNewUser ? "_new" : "_old"));
    }

    /**
     * A user counts as new for the whole calendar day of the first launch. On the first call no
     * date is stored, so today's yyyy-MM-dd is saved and the flag is set. On later calls the flag
     * is set only when the stored date equals today's.
     */
    public static void setupNewUser(Context context) {
        String dateString = dateToString(new Date(), "yyyy-MM-dd");
        String firstDate = PreferencesUtil.get(context, "temp", "firstdate");
        if (firstDate == null) {
            isNewUser = true;
            PreferencesUtil.save(context, "temp", "firstdate", dateString);
        } else {
            if (dateString.equals(firstDate)) {
                isNewUser = true;
            }
        }
    }
}
