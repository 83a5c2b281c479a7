/*
 * Ties the app-open ad to the process coming to the foreground. The constructor registers the
 * instance twice: for per-activity callbacks and as a process-wide lifecycle observer. It then
 * creates the shared AppopenAdQueueload, which sits in a static field of ArtCutPasterApp, and
 * starts loading it. The activity start and resume callbacks record the newest visible activity in
 * currentActivity. The process ON_START event hands that activity to the loader before asking it
 * to show, so onStart depends on the constructor having created the loader first.
 */
package com.syneno.photo.effects.levelpart;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.appopen_ad.AppopenAdQueueload;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    /**
     * Most recently started or resumed activity, or null after any activity is destroyed; onStart
     * passes whatever is here to the loader.
     */
    private Activity currentActivity;

    private final Application myApplication;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle)
    {
    }

    /** Shows the app-open ad on the current activity when the app comes to the foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        // The activity is set before showAd so the ad appears over the activity currently in
        // front.
        ArtCutPasterApp.appopenAdQueueload.setActivity(currentActivity);
        ArtCutPasterApp.appopenAdQueueload.showAd();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {
        // Clears the field whichever activity is destroyed, so it stays null until another
        // activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle)
    {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity)
    {
    }

    public AppOpenManager(Application myApplication)
    {
        this.myApplication = myApplication;
        // Activity callbacks keep currentActivity current, while the ProcessLifecycleOwner
        // observer receives ON_START once for the whole app rather than once per activity.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Replaces the shared static loader and starts a preload, so an ad can be ready by the
        // first foreground event.
        ArtCutPasterApp.appopenAdQueueload = new AppopenAdQueueload("base_appopenad", myApplication);
        ArtCutPasterApp.appopenAdQueueload.loadAd();
    }
}
