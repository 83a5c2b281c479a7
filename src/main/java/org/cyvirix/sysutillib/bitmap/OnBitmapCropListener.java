package org.cyvirix.sysutillib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapCropListener {
    /** The cropped picture, or null when it could not be read. */
    void onBitmapCropFinish(Bitmap cropBitmap);
}
