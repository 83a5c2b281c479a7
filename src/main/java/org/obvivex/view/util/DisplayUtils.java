/*
 * Converts dp to pixels with the system density, so no Context is needed.
 */
package org.obvivex.view.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
