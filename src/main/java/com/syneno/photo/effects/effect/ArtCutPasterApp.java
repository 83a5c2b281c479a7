package com.syneno.photo.effects.effect;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.levelpart.AppOpenManager;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.appopen_ad.AppopenAdQueueload;
import com.syneno.photo.effects.levelpart.int_ad.InterstitalAdQueueload;
import com.syneno.photo.effects.purchase.BillingClientLifecycle;
import com.syneno.photo.effects.rate.ArtFirebaseConfig;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;

/**
 * The Application: keeps the application context and the process-wide state, and starts what
 * nothing else starts.
 */
public class ArtCutPasterApp extends Application {

    /** TRUE only while billing reports an active subscription. Never null. */
    public static MutableLiveData<Boolean> subscribeUserStateLive = new MutableLiveData<>(Boolean.FALSE);
    /** True in the process of the app's very first launch. */
    public static boolean firstOpenUser;
    /** Created and replaced by AppOpenManager and the queue itself. */
    public static AppopenAdQueueload appopenAdQueueload;
    /** Created at start as "base_intad" and renewed by the queue itself; IntAdShowU allows null. */
    public static InterstitalAdQueueload interstitalAdQueueload;
    /** The effect the editor last saved or shared with. */
    public static ArtCutEffectRes shareRes;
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
        // FbEvent.setupNewUser stores the first launch's date; none stored yet means first launch.
        firstOpenUser = PreferencesUtil.get(this, "temp", "firstdate") == null;
        FbEvent.setupNewUser(this);
        // The defaults must be in place before AppOpenManager's queue reads the ad set-up.
        ArtFirebaseConfig.getInstance(this).init();
        new AppOpenManager(this);
        interstitalAdQueueload = new InterstitalAdQueueload("base_intad", this);
        interstitalAdQueueload.loadAd();
    }
}
