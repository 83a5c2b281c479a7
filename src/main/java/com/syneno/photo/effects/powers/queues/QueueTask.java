/*
 * One step in a QueueDispatcher chain. A subclass's load works on the input bitmap and reports
 * through onQueueTaskListener, either onLoad with its output or onFail, and that report is what
 * moves the chain on or stops it.
 */
package com.syneno.photo.effects.powers.queues;

import android.graphics.Bitmap;

/**
 * task实体（任务节点）
 */
public abstract class QueueTask {
    public OnQueueTaskListener onQueueTaskListener;
    /**
     * Stored and returned unchanged; nothing here assigns it.
     */
    private int mUinqueId;

    public int getUinqueId() {
        return mUinqueId;
    }

    public void setUinqueId(int uinqueId) {
        this.mUinqueId = uinqueId;
    }

    //图片载入口 开始处理
    public abstract void load(Bitmap srcBitmap);

    //自定义监听注册
    public void setOnQueueTaskListener(OnQueueTaskListener onQueueTaskListener) {
        this.onQueueTaskListener = onQueueTaskListener;
    }

    //自定义监听接口
    public interface OnQueueTaskListener {
        void onLoad(QueueTask queueTask, Bitmap bitmap);

        void onFail(QueueTask queueTask);
    }
}
