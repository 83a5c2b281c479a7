/*
 * Runs AiCutPaster on the incoming bitmap as a queue step: a cut-out result goes to the listener's
 * onLoad, and a failure stores the cutter's message and code before onFail is called.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photo.effects.powers.cutout.AiCutPaster;

public class CutPastQueueTask extends QueueTask {
    public static final int FAIL_CALLBACK = 0;
    public static final int FAIL_BMP_NULL = 1;
    public static final int FAIL_OTHER_EXCEPTION = -1;
    public Context context;

    public int errorCode;
    public String errorInfo;
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public CutPastQueueTask(Context context) {
        super();
        this.context = context;

    }

    @Override
    public void load(Bitmap orginalBitmap) {
        final AiCutPaster aiCutPaster = new AiCutPaster(context);
        // The listener is attached before process is called, so results reported during that call
        // are not missed.
        aiCutPaster.setOnAiCutOutListener(new AiCutPaster.OnAiCutOutListener() {
            @Override
            public void onFail(String info, int errorCode) {
                // Kept on the task so the failure handler can read them through getErrorCode and
                // getErrorInfo.
                CutPastQueueTask.this.errorCode = errorCode;
                errorInfo = info;
                if (onQueueTaskListener != null) {
                    onQueueTaskListener.onFail(CutPastQueueTask.this);
                }

            }

            @Override
            public void onSuccCutOut(Bitmap cutoutBitmap) {
                if (onQueueTaskListener != null) {
                    onQueueTaskListener.onLoad(CutPastQueueTask.this, cutoutBitmap);
                }

            }
        });
        aiCutPaster.process(orginalBitmap);

    }

}
