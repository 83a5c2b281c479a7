package com.syneno.photo.effects.effect;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.purchase.BillingClientLifecycle;

/**
 * The Application: keeps the application context and the process-wide state, and starts what
 * nothing else starts.
 */
public class ArtCutPasterApp extends Application {

    /** TRUE only while billing reports an active subscription. Never null. */
    public static MutableLiveData<Boolean> subscribeUserStateLive = new MutableLiveData<>(Boolean.FALSE);
    public static boolean firstOpenUser;
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        subscribeUserStateLive = new MutableLiveData<>(Boolean.FALSE);
        FileConfig.initPah(this);
        // billing sets the subscription state from the purchases held, before a screen reads it
        BillingClientLifecycle.getInstance(this).queryPurchases();
    }
}
