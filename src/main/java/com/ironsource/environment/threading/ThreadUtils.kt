/*
 * Sends Runnables to two shared queues: the main looper through one Handler, and one background
 * thread that is started when the object is first used. It also builds fixed-size executors.
 * Main-thread posts can be cancelled by passing the same Runnable instance.
 */
package com.ironsource.environment.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * prepareHandler is called only after start() on the same thread object.
     */
    private val backgroundThread = BackgroundThread("background").apply {
        start()
        prepareHandler()
    }
    @JvmStatic
    fun newThreadPool(): ThreadPoolExecutor {
        val nrCores = Runtime.getRuntime().availableProcessors()
        // Core size equals max size and the queue is unbounded, so with 8 cores at most 8 threads
        // run and extra tasks wait in the queue. Each call makes a new pool.
        return ThreadPoolExecutor(
            /* corePoolSize = */ nrCores,
            /* maximumPoolSize = */ nrCores,
            /* keepAliveTime = */ Long.MAX_VALUE,
            /* unit = */ TimeUnit.NANOSECONDS,
            /* workQueue = */ LinkedBlockingQueue()
        )
    }


    @JvmStatic
    fun removeFromMain(action: Runnable) {
        mainHandler.removeCallbacks(action)
    }

    @JvmStatic
    @JvmOverloads
    fun postMainDelayed(action: Runnable, delayMillis: Long = 0) {
        mainHandler.postDelayed(action, delayMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun postBackgroundDelayed(action: Runnable, delayMillis: Long = 0) {
        backgroundThread.postDelayed(action, delayMillis)
    }

    fun postMain(action: Runnable) = postMainDelayed(action)

    fun postBackground(action: Runnable) = postBackgroundDelayed(action)
}
