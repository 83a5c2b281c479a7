/*
 * Hides the given layout by setting it to GONE when run; it is posted with a delay to take a cover
 * view off screen.
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.view.View;
import android.widget.FrameLayout;

class HideCoverViewRunnable implements Runnable {
    public final FrameLayout layout;

    public HideCoverViewRunnable(FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.GONE);
    }
}
