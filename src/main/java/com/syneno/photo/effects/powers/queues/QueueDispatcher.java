/*
 * Runs a chain of QueueTask steps over one bitmap, with each step's output bitmap becoming the
 * next step's input. load takes the first task off taskQueue and starts it.
 * ImplOnQueueTaskListener then receives each result, takes the next task and reports progress to
 * the QueueResultListener stored by load. Tasks must be queued before load runs, because load
 * reads totalTaskCount from the queue size at that moment. The chain moves on only when a task
 * reports to an ImplOnQueueTaskListener.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;

/**
 * task调度器
 */
public class QueueDispatcher {

    /**
     * Queue size at the start of load, before the first poll, so it counts the first task too.
     */
    public int totalTaskCount;
    /**
     * Used as a FIFO: poll removes the head, so tasks run in insertion order and the queue shrinks
     * as the chain advances.
     */
    public LinkedList taskQueue = new LinkedList();
    public QueueResultListener resultListener;
    /**
     * Number of tasks that have succeeded in the current run; load resets it.
     */
    public int loadedTaskCount = 0;

    //载入图片 开始处理
    public void AsyncLoad(final Bitmap srcBitmap, final QueueResultListener listener) throws Exception {
        // A new thread per call, so the first task's load runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(srcBitmap, listener);
            }
        }).start();
    }

    /**
     * Counts only tasks not yet started, because the running task has already been polled out.
     * With 3 tasks queued, this returns 2 once load starts the first.
     */
    public int getLeftTaskNumber() {
        return taskQueue.size();
    }

    //初始化 特效实体任务列表
    public void initQueueTask(Context context, int resourceType) {

    }

    /**
     * With an empty queue nothing starts and no listener method is called, not even
     * onAllTaskFinish.
     */
    public void load(Bitmap srcBitmap, QueueResultListener listener) {
        this.resultListener = listener;
        totalTaskCount = taskQueue.size();
        loadedTaskCount = 0;

        QueueTask queueTask = (QueueTask) taskQueue.poll();
        if (queueTask != null) {
            queueTask.load(srcBitmap);
        }
    }

    public class ImplOnQueueTaskListener implements QueueTask.OnQueueTaskListener {
        @Override
        public void onFail(QueueTask queueTask) {
            // No next task is polled, so the chain stops here and the remaining tasks stay queued.
            if (resultListener != null) {
                resultListener.onFail(queueTask);
            }
        }

        @Override
        public void onLoad(QueueTask queueTask, Bitmap bitmap) {
            // Polled before reporting, so the listener sees the upcoming task, or null after the
            // last one.
            QueueTask nextTask = (QueueTask) taskQueue.poll();

            if (resultListener != null) {
                // The count here is taken before the increment. With 3 tasks, the first success
                // reports (0, 3), and the second task's begin report then gives (1, 3).
                resultListener.onOneTaskSuccBeforeLoadNext(queueTask, bitmap, nextTask, loadedTaskCount, totalTaskCount);
            }

            loadedTaskCount++;
            // If the output bitmap is null or recycled, the next task, which has already been
            // polled, never starts. onFail names the task that just succeeded, and onAllTaskFinish
            // is not reached because nextTask is non-null.
            if (nextTask != null) {
                if (resultListener != null) {
                    resultListener.onOneTaskBeginToLoad(nextTask, loadedTaskCount, totalTaskCount);
                }

                //开始载入下个 有待加工的图片进行处理
                if (null != bitmap && !bitmap.isRecycled()) {
                    nextTask.load(bitmap);
                } else {
                    //防止当前queueTask中生成的bitmap 在回调中被回收，不能复用，所以做一次判断，在businnes中避免在回调中回收当前bitmap
                    if (resultListener != null) {
                        resultListener.onFail(queueTask);
                    }
                }

            }

            // Reached only when the task that just succeeded was the last in the queue.
            if (nextTask == null) {
                if (resultListener != null) {
                    resultListener.onAllTaskFinish();
                }
            }

        }
    }

    //任务处理 返回 监听
    public interface QueueResultListener {
        void onOneTaskSuccBeforeLoadNext(QueueTask queueTask, Bitmap bitmap, QueueTask nextTask, int loadedTaskCount, int totalTaskCount);//每处理完一次的监听

        void onOneTaskBeginToLoad(QueueTask queueTask, int loadedTaskCount, int totalTaskCount);//每任务处理开始的监听

        void onFail(QueueTask queueTask);

        void onAllTaskFinish();
    }
}
