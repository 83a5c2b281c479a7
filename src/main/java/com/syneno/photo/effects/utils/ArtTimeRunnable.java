/*
 * Runs a callback on the main thread 15 seconds after go is called, unless cancel removes the
 * runnable first. run marks timeUp and then posts the callback as a separate message. cancel also
 * posts its removal, so it takes effect only after messages that are already queued. Once run has
 * started, cancelling no longer stops the callback, because that callback is posted as a different
 * Runnable.
 */
package com.syneno.photo.effects.utils;

import android.os.Handler;
import android.os.Looper;

public class ArtTimeRunnable implements Runnable {

    public static Handler handler = new Handler(Looper.getMainLooper());
    private ArtTimeRunnable.ITimeDone iTimeDone;
    private boolean timeUp = false;

    private ArtTimeRunnable(ITimeDone iTimeDone) {
        this.iTimeDone = iTimeDone;
    }

    public static void cancel(ArtTimeRunnable target) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null){
                        handler.removeCallbacks(target);
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ArtTimeRunnable go(ArtTimeRunnable.ITimeDone iTimeDone) {
        ArtTimeRunnable runnable = new ArtTimeRunnable(iTimeDone);
        handler.postDelayed(runnable, 15 * 1000);
        return runnable;
    }

    public boolean isTimeUp() {
        return timeUp;
    }

    @Override
    public void run() {
        // timeUp is set when the delay ends, before the callback itself runs.
        timeUp = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iTimeDone != null){
                    iTimeDone.iTimeDone();
                }
            }
        });
    }


    public interface ITimeDone {
        void iTimeDone();
    }
}
