package com.miribex.levelad.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * One network's native ad, loaded and shown for BoxNatvieAdManager. A load is answered once: by
 * the network, or by the timeout that setupTimeOut arms, whichever comes first; the other answer
 * is dropped. A loaded ad is shown once.
 */
public abstract class INativeAd {
    public static final int ERROR_TIME_OUT = -2;

    /** Label used in the managers' debug toasts. */
    public String adName;

    private boolean allowedLoad;
    private boolean adReady;
    private onIntAdLoadListener loadListener;
    private onIntAdShowListener showListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            reportLoadFailed(ERROR_TIME_OUT);
        }
    };

    public boolean allowedLoad() {
        return allowedLoad;
    }

    public void setAllowedLoad(boolean allowedLoad) {
        this.allowedLoad = allowedLoad;
    }

    public void loadAd(Context context, INativeAd.onIntAdLoadListener listener) {
        handler.removeCallbacks(timeOut);
        adReady = false;
        loadListener = listener;
        requestAd(context);
    }

    /** After getOverTime() seconds a load that got no answer fails. */
    public void setupTimeOut() {
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, getOverTime() * 1000L);
    }

    protected void reportLoadSuccess() {
        adReady = true;
        onIntAdLoadListener listener = takeLoadListener();
        if (listener != null) {
            listener.loadSuccess(this);
        }
    }

    protected void reportLoadFailed(int errorCode) {
        onIntAdLoadListener listener = takeLoadListener();
        if (listener != null) {
            listener.loadFailed(this, errorCode);
        }
    }

    private onIntAdLoadListener takeLoadListener() {
        handler.removeCallbacks(timeOut);
        onIntAdLoadListener listener = loadListener;
        loadListener = null;
        return listener;
    }

    protected void reportClicked() {
        if (showListener != null) {
            showListener.onClicked();
        }
    }

    /**
     * Puts the loaded ad into parent and calls onAdImpressing, or calls onAdNull when no ad is
     * loaded.
     */
    public void showAd(Activity activity, ViewGroup parent, @LayoutRes int layout,
                       INativeAd.onIntAdShowListener listener) {
        if (!adReady) {
            listener.onAdNull();
            return;
        }
        adReady = false;
        showListener = listener;
        View adView = createAdView(activity, parent, layout);
        parent.removeAllViews();
        parent.addView(adView);
        listener.onAdImpressing();
    }

    /** Sends the network request; the answer goes to reportLoadSuccess or reportLoadFailed. */
    protected abstract void requestAd(Context context);

    /** The view of the loaded ad, for parent; layout is the app's native-ad layout. */
    protected abstract View createAdView(Activity activity, ViewGroup parent, @LayoutRes int layout);

    /** Seconds a load may take. */
    public abstract int getOverTime();

    /** The network's ad object last loaded, or null. */
    public abstract Object getAdInfo();

    public interface onIntAdLoadListener {
        void loadFailed(INativeAd ad, int errorCode);

        void loadSuccess(INativeAd ad);
    }

    public interface onIntAdShowListener {
        void onAdOpen();

        void onAdClose();

        void onAdNull();

        void onAdImpressing();

        void onClicked();
    }
}
