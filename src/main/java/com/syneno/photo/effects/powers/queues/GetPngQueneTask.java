/*
 * Starts a queue by loading the image at a uri, limited by maxSize, through
 * BitmapCrop.CropItemImage; the bitmap passed to load is ignored. Any exception while loading
 * reports failure instead of a result.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.cyvirix.sysutillib.bitmap.BitmapCrop;

public class GetPngQueneTask extends QueueTask {
    private Uri mImageUri;
    private Context mContext;
    private int maxSize;

    public GetPngQueneTask(Context context, Uri imageUri, int maxSize) {
        super();
        this.mContext = context;
        this.mImageUri = imageUri;
        this.maxSize = maxSize;
    }

    @Override
    public void load(Bitmap bitmap) {

        try {
            // The dispatcher that creates this task sets maxSize to 1680.
            Bitmap temp = BitmapCrop.CropItemImage(mContext, mImageUri, maxSize);
            if (onQueueTaskListener != null) {
                onQueueTaskListener.onLoad(this, temp);
            }

        } catch (Exception e) {
            if (onQueueTaskListener != null) {
                onQueueTaskListener.onFail(this);
            }

        }

    }

}
