/*
 * Abstract base for native ads: subclasses implement load, show and dispose, while the base holds
 * the listeners, the allowed flag and the load result flags. setupTimeOut sleeps on a background
 * thread and then messages mHandler, which reports loadFailed to whatever load listener is set at
 * that moment. The timeout fires even after a successful load, so callers clear the listener to
 * ignore it.
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.os.Handler;
import android.os.Message;

public abstract class INativeAd {
    public onIntAdLoadListener loadListener;
    public INativeAd.onIntAdShowListener showListener;

    private boolean allowedLoad;
    private boolean loadFailed;
    private boolean loadSuccess;
    private boolean sameAsNextPriority = false;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so instances
     * must be created on a thread that has one, such as the main thread. Any message is treated as
     * a timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadListener != null) {
                loadListener.loadFailed();
            }
        }
    };

    public void setupTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // With the default of 35 seconds this sleeps 35000 ms before signalling.
                    Thread.sleep(getTimeOutSeconds() * 1000);
                    getHandler(INativeAd.this).sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static Handler getHandler(INativeAd iNativeAd) {
        return iNativeAd.mHandler;
    }

    public abstract boolean initallow();

    public abstract int getShowPriority();

    public abstract String getClassname();

    /**
     * Subclasses set this flag in their constructor from initallow.
     */
    public boolean allowedLoad() {
        return allowedLoad;
    }

    public void setAllowedLoad(boolean allowedLoad) {
        this.allowedLoad = allowedLoad;
    }

    public int getTimeOutSeconds() {
        return 35;
    }

    public abstract void loadAd();

    public abstract void setOnIntAdLoadListener(INativeAd.onIntAdLoadListener loadListener);

    public abstract void showAd(INativeAd.onIntAdShowListener showListener);

    public abstract void dispose();

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public interface onIntAdLoadListener {

        void loadSuccess();

        void loadFailed();

    }

    public interface onIntAdShowListener {

        void onClicked();

    }


}
