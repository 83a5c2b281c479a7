package com.syneno.photo.effects.rate;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syneno.photo.effects.R;

import render.GlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote-config defaults: the ad set-up read by LevelTestGroupUtils (res/raw
 * ad_levelpart_info.json) and the rate-prompt keys read by LibRate2RateController: from the second
 * launch on, the prompt is offered on the second and fifth visit to the share screen.
 */
public class ArtFirebaseConfig {
    private static ArtFirebaseConfig _instance;
    private final Context context;

    private ArtFirebaseConfig(Context context) {
        this.context = context;
    }

    public static ArtFirebaseConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (_instance == null || _instance.context != appContext) {
            _instance = new ArtFirebaseConfig(appContext);
        }
        return _instance;
    }

    public void init() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("ad_levelpart_info", GlUtils.readRawResource(context, R.raw.ad_levelpart_info));
        defaults.put("v2rate_rate", 100L);
        defaults.put("v2rate_user", 201L);
        defaults.put("v2rate_max_times", 1L);
        defaults.put("v2ask_switch", "on");
        defaults.put("v2rate_show_time", "2,5");
        defaults.put("v2rate_style_show", "live5");
        defaults.put("v2rate_language", "en");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }
}
