/*
 * Defines one app-open ad source, along with the load bookkeeping that every source shares:
 * success, failure and allowed-load flags, one load listener, and a timeout. A caller sets the
 * listener, then calls loadAd and setupTimeOut. If the timeout runs out while a listener is still
 * set, the handler reports loadFailed to that listener. A queue that clears the listener on the
 * first real result therefore ignores a late timeout. Showing goes through setActivity and then
 * showAd.
 */
package com.syneno.photo.effects.levelpart.appopen_ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class AppopenAd {
    private boolean loadSuccess;
    private boolean loadFailed;
    private boolean allowedLoad;
    private boolean sameAsNextPriority = false;
    public onAdLoadListener adLoadListener;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the ad. Construction must happen on a thread with a Looper, such as the main
     * thread, and loadFailed then runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adLoadListener != null) {
                adLoadListener.loadFailed();
            }
        }
    };

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public boolean allowedLoad() {
        return allowedLoad;
    }

    public void setAllowedLoad(boolean allowedLoad) {
        this.allowedLoad = allowedLoad;
    }

    public abstract void setOnAdLoadListener(onAdLoadListener listener);

    public static Handler getHandler(AppopenAd adbase) {
        return adbase.mHandler;
    }


    public int getTimeout() {
        // The value is in seconds, because setupTimeOut multiplies it by 1000, so the default wait
        // is 120 s.
        return 2 * 60;
    }

    /**
     * A later load result does not stop the sleeping thread. Whether its message has any effect
     * depends only on the listener check in mHandler.
     */
    public void setupTimeOut() {
        Thread control = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(getTimeout() * 1000);
                    getHandler(AppopenAd.this).sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        control.start();
    }

    public abstract String getClassname();

    public abstract int getShowPriority();

    public abstract void loadAd();

    public abstract void showAd(onAdShowListener listener);

    public abstract void dispose();

    public abstract boolean initallow();

    public interface onAdLoadListener {
        public void loadFailed();

        public void loadSuccess();
    }

    public interface onAdShowListener {
        public void showFailed();

        public void showSuccess();
    }

    public abstract void setActivity(Activity activity);
}
