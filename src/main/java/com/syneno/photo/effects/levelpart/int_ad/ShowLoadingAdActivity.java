/*
 * A full-screen, title-less screen that closes itself after DELAY_MILLIS. setupDelayTime can
 * replace that delay with a positive value read from the interstitial ad config.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class ShowLoadingAdActivity extends Activity {

    /**
     * Milliseconds, 1500 by default. It is static, so a value set by setupDelayTime applies to
     * every later launch.
     */
    public static int DELAY_MILLIS = 1500;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_showingad);

        View viewWillShowing = findViewById(R.id.txt_showingads);
        // Posting through a view runs finish on the main thread once the delay has passed.
        viewWillShowing.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DELAY_MILLIS);
    }

    public static void setupDelayTime() {
        // A zero or negative config value keeps the current delay.
        int time = LevelTestGroupUtils.getIntAdConfig("fb_coverview_delay_time");
        if (time > 0)
            DELAY_MILLIS = time;
    }

}
