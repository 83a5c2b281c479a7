package com.miribex.utils;

import android.os.SystemClock;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Times one load round of a placement and logs it to Flurry as "ad_load_time_<kind>", with the
 * network, the placement and the whole seconds taken. Only the first endLoad after a startLoad
 * is logged.
 */
public class AdLoadTimeFlurryPoint {
    private final String kind;
    private final String network;
    private final String placement;
    private long startTime = -1;

    public AdLoadTimeFlurryPoint(String kind, String network, String placement) {
        this.kind = kind;
        this.network = network;
        this.placement = placement;
    }

    public void startLoad() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void endLoad(boolean finished) {
        if (startTime < 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        startTime = -1;
        Map<String, String> params = new HashMap<>();
        params.put("network", network);
        params.put("placement", placement);
        params.put("seconds", String.valueOf(seconds));
        params.put("finished", String.valueOf(finished));
        FlurryAgent.logEvent("ad_load_time_" + kind, params);
    }
}
