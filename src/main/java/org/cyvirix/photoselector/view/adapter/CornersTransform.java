/*
 * A Glide bitmap transformation that centre-crops to the requested size and then draws the result
 * as a rounded rectangle onto a new ARGB_8888 bitmap of the same size. Pixels outside the rounded
 * rectangle are not drawn, so they keep the target bitmap's initial contents. The radius is given
 * in dp and converted with the system display density.
 */
package org.cyvirix.photoselector.view.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CornersTransform extends BitmapTransformation {

    private float radius = 0f; // 图片圆角的弧度

    /**
     * The default radius is 3dp.
     */
    public CornersTransform() {
        this(3);
    }

    /**
     *
     * @param radius 圆角半径(dp)
     */
    public CornersTransform(int radius) {
        super();
        // This uses the system density rather than a context's. For example, 5dp at a density of
        // 2.0 gives 10px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                     int outWidth, int outHeight) {
        // After this step the bitmap is exactly outWidth by outHeight, so the rounded rectangle
        // spans the whole output.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform,
                outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // A pooled bitmap of matching size is reused when one is available. Otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source at the canvas origin. Because the rectangle matches the
        // source size, the clamp mode never extends any edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
