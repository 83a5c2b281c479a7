/*
 * Saves a bitmap as a PNG in the effect's cache folder, under a file name built from the effect
 * resource and the model number, then passes the same bitmap to the listener once the write
 * finishes. A null or recycled bitmap fails the step instead.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.share.BitmapIoCache;

public class PutPnGQueueTask extends QueueTask {
    private ArtCutEffectRes mEffectRes;
    private Context mContext;
    private int mModelNum;

    public PutPnGQueueTask(Context context, ArtCutEffectRes effectRes, int modelNum) {
        super();
        mContext = context;
        mEffectRes = effectRes;
        mModelNum = modelNum;
    }

    @Override
    public void load(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (onQueueTaskListener != null) {
                onQueueTaskListener.onFail(PutPnGQueueTask.this);
            }

            return;
        }

        // The listener is told only from putPngFinished, so the next step or completion follows
        // the end of the write rather than its start.
        BitmapIoCache.AsyncPutPng(FileConfig.getUserEffectPicCachePath(mContext, mEffectRes), FileConfig.getUserEffectPicCacheFilePathName(mContext, mEffectRes, mModelNum), bitmap, new BitmapIoCache.PutPngListener() {
            @Override
            public void putPngFinished() {
                if (onQueueTaskListener != null) {
                    onQueueTaskListener.onLoad(PutPnGQueueTask.this, bitmap);
                }

            }
        });

    }

}
