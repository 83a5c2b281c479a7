/*
 * Keeps one static MainThreadExecutor whose execute() posts each Runnable to a Handler on the main
 * Looper, so commands run later on the UI thread in the order posted, even when submitted from it.
 */
package com.syneno.photo.effects.cutouteffect.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Background work goes to FixedAppExecutor; this class keeps the main-thread executor.
 */
public class ArtAppExecutor {

    public static class MainThreadExecutor implements Executor {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static MainThreadExecutor instance() {
            return INSTANCE;
        }

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }
}
