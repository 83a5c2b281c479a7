/*
 * Reads the screen size in pixels from the context's display metrics, and converts dp to px with
 * the density. For example, 10 dp at density 2.75 is 27.5, which rounds to 28.
 */
package org.cyvirix.sysutillib.sysutillib;

import android.content.Context;

/**
 * Screen sizes in pixels, read from the context's display metrics.
 */
public class ScreenInfoUtil {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
