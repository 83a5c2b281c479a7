/*
 * Decodes a picture from a Uri in three separate reads through the content resolver: the first
 * gets only its size, the second decodes it with power-of-two subsampling, and the third reads its
 * EXIF orientation. One Matrix then holds the rotation and a final downscale, and createBitmap
 * applies it. The result is null when the size cannot be read or the decode fails, and any
 * IOException from opening a stream reaches the caller.
 */
package org.cyvirix.sysutillib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture (content:// or file:// Uri) as ARGB_8888, turned upright by its EXIF
 * orientation, with its longer side at most maxSize pixels.
 */
public class BitmapCrop {

    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Each pass opens a new stream because decodeStream and ExifInterface consume the stream
        // they are given.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // When the stream holds no picture the bounds decode leaves both sizes non-positive, and
        // null is returned before any pixels are decoded.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // The factory doubles while the subsampled longer side stays at or above maxSize, so the
        // decoded picture is never smaller than maxSize. For example, with longer 4000 and maxSize
        // 1000, it goes to 2 (2000) and then 4 (1000), and stops at 8 (500 < 1000).
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A picture without the tag counts as ORIENTATION_NORMAL.
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Matrix matrix = new Matrix();
        // Only the three plain rotations add a turn; any other orientation value leaves the matrix
        // unrotated.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // The scale uses the subsampled size and is capped at 1, so pictures are never enlarged;
        // for example, 1000x750 with maxSize 800 gives 0.8.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // With no turn, no shrink and the right config, the decoded bitmap itself is returned.
        if (matrix.isIdentity() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return another config, so the result is copied to keep the ARGB_8888
        // promise.
        if (result.getConfig() != Bitmap.Config.ARGB_8888) {
            result = result.copy(Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }
}
