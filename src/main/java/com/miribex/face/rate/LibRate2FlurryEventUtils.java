package com.miribex.face.rate;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the rate library's events to Flurry, each with one parameter.
 */
public class LibRate2FlurryEventUtils {

    public static void sendFlurryEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(event, params);
    }
}
