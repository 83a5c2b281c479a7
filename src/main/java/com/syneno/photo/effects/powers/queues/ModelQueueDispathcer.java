/*
 * Builds and runs the chain of tasks that turns one source image into a saved result for one
 * model. doGetPngTask clears the queue and adds the loading task, initQueueTask then appends that
 * model's AI and cut steps followed by a save task, and run starts the chain with a listener. The
 * listener keeps a copy of the loaded image. If a later step fails, the queue is cleared and that
 * copy is saved instead; with no copy, a failure broadcast is sent. On completion the copy is
 * recycled and a completion broadcast is sent.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.preprocess.ProcessBean;
import com.syneno.photo.effects.powers.preprocess.ProcessListForEffect;
import com.syneno.photo.effects.powers.preprocess.ProcessListForModel;
import com.syneno.photo.effects.ui.ModelResultActions;

import java.io.File;

public class ModelQueueDispathcer extends QueueDispatcher implements Runnable {

    /**
     * Only doGetPngTask sets this, so that call must come before run for the broadcasts and the
     * fallback to have a context.
     */
    private Context mContext;
    private ArtCutEffectRes mCutEffectRes;
    private Bitmap oriBitmap;
    /**
     * Stored by initQueueTask so that the failure fallback saves under the same model index.
     */
    private int modelIndex = 0;
    private ProcessListForEffect mProcessListForEffect;

    public ModelQueueDispathcer(ArtCutEffectRes cutEffectRes,
                                ProcessListForEffect processListForEffect) {

        mCutEffectRes = cutEffectRes;
        mProcessListForEffect = processListForEffect;

    }

    /**
     * Adds only the save task; used when a model has no steps and as the failure fallback.
     */
    private void doDefaultTask(Context context, int modelIndex) {
        PutPnGQueueTask putPngTask = initPutPngTask(context, modelIndex);

        taskQueue.add(putPngTask);
    }

    /**
     * A null or empty list only saves the image. Unknown step names add no task. A null step ends
     * the steps, and the save task is still added.
     */
    private void doProcessListTask(Context context, ProcessListForModel processListForModel, int modelIndex) {
        if (processListForModel == null) {
            doDefaultTask(context, modelIndex);
            return;
        }
        if (processListForModel.getSize() > 0) {
            for (int processIndex = 0; processIndex < processListForModel.getSize(); processIndex++) {
                ProcessBean processBean = processListForModel.getProcessBeanFromProcessList(processIndex);
                if (processBean == null) {
                    break;
                }
                QueueTask currentQueueTask;
                String name = processBean.getName();
                switch (name) {
                    case "ai":
                        // The step's value, e.g. "sr", becomes the AI type that picks the request
                        // and result helpers.
                        String type = processBean.getValue();
                        currentQueueTask = initAiTask(context, type);
                        taskQueue.add(currentQueueTask);
                        break;
                    case "cut":
                        currentQueueTask = initCutTask(context);
                        taskQueue.add(currentQueueTask);
                        break;
                }

            }
            taskQueue.add(initPutPngTask(context, modelIndex));
        } else {
            //处理列表为空，则执行默认操作，即保存图片
            doDefaultTask(context, modelIndex);
        }
    }

    @Override
    public void initQueueTask(Context context, int modelIndex) {
        this.modelIndex = modelIndex;

        // A missing effect list, or an index past its end (e.g. index 3 with three stored models),
        // falls back to only saving the image.
        if (mProcessListForEffect == null || modelIndex >= mProcessListForEffect.getSize()) {
            doDefaultTask(context, modelIndex);
            return;
        }
        ProcessListForModel processListForModel = mProcessListForEffect.getProcessBeanFromProcessList(modelIndex);
        doProcessListTask(context, processListForModel, modelIndex);


    }

    private AiImageQueueTask initAiTask(Context context, String aiType) {
        AiImageQueueTask aiImageQueueTask = new AiImageQueueTask(context);
        aiImageQueueTask.setType(aiType);
        aiImageQueueTask
                .setOnQueueTaskListener(new ImplOnQueueTaskListener());
        return aiImageQueueTask;
    }

    private CutPastQueueTask initCutTask(Context context) {
        CutPastQueueTask cutPastQueueTask = new CutPastQueueTask(
                context);
        cutPastQueueTask
                .setOnQueueTaskListener(new ImplOnQueueTaskListener());
        return cutPastQueueTask;
    }

    private GetPngQueneTask initGetPngTask(Context context, Uri imageUri) {
        GetPngQueneTask getPngQueneTask = new GetPngQueneTask(context, imageUri, 1680);
        getPngQueneTask
                .setOnQueueTaskListener(new ImplOnQueueTaskListener());
        return getPngQueneTask;
    }

    private PutPnGQueueTask initPutPngTask(Context context, int modelIndex) {
        PutPnGQueueTask putPngQueneTask = new PutPnGQueueTask(context, mCutEffectRes, modelIndex);
        putPngQueneTask
                .setOnQueueTaskListener(new ImplOnQueueTaskListener());
        return putPngQueneTask;

    }

    public void doGetPngTask(Context context, String imageUri) {

        mContext = context;
        // Clearing discards tasks left from an earlier run, so the loading task is first in the
        // queue.
        taskQueue.clear();
        Uri getPngUri = Uri.parse(imageUri);
        // Paths under /storage/ are raw file paths and are turned into file uris; anything else is
        // parsed as a uri string.
        if (imageUri.startsWith("/storage/")) {
            getPngUri = Uri.fromFile(new File(imageUri));
        }
        GetPngQueneTask getPngQueneTask = initGetPngTask(mContext, getPngUri);

        taskQueue.add(getPngQueneTask);

    }

    @Override
    public void run() {
        // A null start bitmap is enough because the loading task reads from its uri and ignores
        // its input.
        load(null, new QueueResultListener() {

            @Override
            public void onOneTaskSuccBeforeLoadNext(final QueueTask task,
                                                    Bitmap bitmap, QueueTask peek, int currentQueue,
                                                    int allQueuesNum) {
                // Copies into a mutable ARGB_8888 bitmap, so the fallback holds its own image
                // apart from the bitmap passed down the chain.
                if (task instanceof GetPngQueneTask) {
                    if (bitmap != null
                            && !bitmap.isRecycled()) {
                        oriBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
            }

            @Override
            public void onOneTaskBeginToLoad(final QueueTask task,
                                             int currentQueueNum, int allQueueNum) {

            }

            @Override
            public void onFail(QueueTask task) {
                // Pending steps are dropped before the fallback is queued, so the poll below
                // returns the new save task.
                taskQueue.clear();
                if (oriBitmap != null && !oriBitmap.isRecycled()) {
                    // fall back to saving the original image
                    doDefaultTask(mContext, modelIndex);
                    QueueTask saveTask = (QueueTask) taskQueue.poll();
                    // The save task is loaded directly with the kept copy instead of through the
                    // queue.
                    saveTask.load(oriBitmap);

                } else {
                    // With no loaded copy there is nothing to save, so the failure is broadcast.
                    Intent intent = new Intent();
                    intent.setAction(ModelResultActions.MODEL_FAIL);
                    mContext.sendBroadcast(intent);

                }
            }

            @Override
            public void onAllTaskFinish() {
                // The copy is needed only for the fallback, so it is freed once every task has
                // finished.
                if (oriBitmap != null && !oriBitmap.isRecycled()) {
                    oriBitmap.recycle();
                    oriBitmap = null;
                }

                Intent intent = new Intent();
                intent.setAction(ModelResultActions.MODEL_COMPLETE);
                mContext.sendBroadcast(intent);

            }
        });

    }

}
