/*
 * Stand-in for AppLovin MAX (not served here): the view ad formats and their sizes in dp.
 */
package com.applovin.mediation;

import android.content.Context;
import android.content.res.Configuration;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);

    private final int width;
    private final int height;

    private MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner on a large screen takes the leaderboard height, 90 dp; elsewhere the format's own
     * size.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        boolean large = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (this == BANNER && large) {
            return new AppLovinSdkUtils.Size(728, 90);
        }
        return new AppLovinSdkUtils.Size(width, height);
    }
}
