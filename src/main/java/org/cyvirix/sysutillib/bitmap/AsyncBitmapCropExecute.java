/*
 * asyncBitmapCrop returns at once. The crop runs as a single task on the shared executor, and its
 * result comes back through a Handler on the main looper.
 */
package org.cyvirix.sysutillib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syneno.photo.effects.powers.utils.FixedAppExecutor;

/**
 * BitmapCrop off the UI thread; the listener gets the picture, or null on failure, on the main
 * thread.
 */
public class AsyncBitmapCropExecute {

    public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSidePx, final OnBitmapCropListener listener) {
        // Built from Looper.getMainLooper(), so this can be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapCrop.CropItemImage(context, uri, maxSidePx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy, so the posted Runnable can capture it.
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(result);
                    }
                });
            }
        });
    }
}
