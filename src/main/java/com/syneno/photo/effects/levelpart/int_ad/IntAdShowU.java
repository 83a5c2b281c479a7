/*
 * Entry points for showing the shared interstitial at a named position. The position is stored for
 * later show events and a show point event is logged. The app-wide InterstitalAdQueueload is asked
 * to show only when the rate check passed.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;

public class IntAdShowU {
    public static void   showIntAd(boolean rateshow, String showposition) {
        InterstitalAdQueueload.showPosition = showposition;
        FbEvent.adShowPointEvent(showposition, "02", "");
        InterstitalAdQueueload  interstalAdQueueload=  ArtCutPasterApp.interstitalAdQueueload;
        if (interstalAdQueueload != null) {
            if (rateshow) {
                FbEvent.adShowPointEvent(showposition, "02", "posrate");
                interstalAdQueueload.showAd();
            }
        }
    }

    public static void showSaveIntAd() {
        IntAdConfig.checkSaveNoRateDialog();
        FbEvent.adShowPointEvent("save", "01", "");
        showIntAd(IntAdConfig.checkSaveRate(), "save");
    }
}
