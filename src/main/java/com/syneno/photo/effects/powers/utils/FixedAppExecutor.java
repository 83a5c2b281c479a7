/*
 * Lazily creates one process-wide pool with exactly two threads and an unbounded queue, so extra
 * submissions wait in line instead of being rejected.
 */
package com.syneno.photo.effects.powers.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixedAppExecutor {

    private static ExecutorService mExecutorService;

    public static Executor getExecutor() {
        // The outer check skips the lock once the pool exists. The inner check stops two threads
        // that both passed the outer check from each building a pool.
        if (mExecutorService == null) {
            synchronized (FixedAppExecutor.class) {
                if (mExecutorService == null) {
                    // set fixedThreadPool
                    mExecutorService = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return mExecutorService;
    }
}
