/*
 * ImageView that draws its drawable into an offscreen bitmap the size of the view and cuts that
 * bitmap to a rounded rectangle with a 10 dp corner radius before drawing it. It also plays an
 * ArtEffectDrawable only while the window is visible and the view is selected, and pauses it in
 * every other case; these two conditions are checked from two callbacks, one for each condition
 * that can change.
 */
package com.syneno.photo.effects.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.syneno.photo.effects.cutouteffect.ArtEffectDrawable;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

public class ArtEffectImageView extends ImageView {
    public ArtEffectImageView(Context context) {
        super(context);
        init(context);
    }

    public ArtEffectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArtEffectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Corner radius in pixels, set from 10 dp in init.
     */
    private float conner;

    private Paint paint = new Paint();

    /**
     * Cached rounded-rectangle mask, rebuilt when it is missing, recycled or sized differently
     * from the view.
     */
    private Bitmap connerBitmap;

    /**
     * DST_IN keeps the image only where the mask is opaque, which removes the corners.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private void init(Context context) {
        conner = ScreenInfoUtil.dip2px(context, 10);
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Drawable drawable = getDrawable();
        if (drawable instanceof ArtEffectDrawable) {
            ArtEffectDrawable artEffectDrawable = (ArtEffectDrawable) drawable;
            // Selection is checked here too, so a view that is visible but not selected stays
            // paused.
            if (visibility == View.VISIBLE && isSelected()) {
                artEffectDrawable.start();
            } else {
                artEffectDrawable.pause();
            }
        }
    }

    @Override
    public final void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);

        Drawable drawable = getDrawable();
        if (drawable instanceof ArtEffectDrawable) {
            ArtEffectDrawable artEffectDrawable = (ArtEffectDrawable) drawable;
            // Window visibility is checked here too, so selecting a view in a hidden window does
            // not start playback.
            if (selected && getWindowVisibility() == View.VISIBLE) {
                artEffectDrawable.start();
            } else {
                artEffectDrawable.pause();
            }
        }

    }

    @Override
    public final void onDraw(Canvas superCanvas) {
        try {
            int formerWidth = getWidth();
            int formerHeight = getHeight();
            if (formerWidth <= 0 || formerHeight <= 0) {
                return;
            }

            // A new ARGB_8888 bitmap is made on every draw so the alpha channel can carry the
            // rounded mask.
            Bitmap commonBitmap = Bitmap.createBitmap(formerWidth, formerHeight, Bitmap.Config.ARGB_8888);
            Canvas commonCanvas = new Canvas(commonBitmap);

            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth == 0 || intrinsicHeight == 0) {
                return;
            }
            Matrix matrix = getImageMatrix();
            int paddingTop = getPaddingTop();
            int paddingLeft = getPaddingLeft();
            boolean mCropToPadding = getCropToPadding();
            // Follows ImageView's own drawing steps: optionally clip to the padding, translate by
            // the padding, then apply the image matrix.
            if (matrix == null && paddingTop == 0 && paddingLeft == 0) {
                drawable.draw(commonCanvas);
            } else {
                int saveCount = commonCanvas.getSaveCount();
                commonCanvas.save();
                if (mCropToPadding) {
                    final int scrollX = getScrollX();
                    final int scrollY = getScrollY();
                    commonCanvas.clipRect(scrollX + paddingLeft, scrollY + paddingTop,
                            scrollX + getRight() - getLeft() - getPaddingRight(),
                            scrollY + getBottom() - getTop() - getPaddingBottom());
                }
                commonCanvas.translate(paddingLeft, paddingTop);
                if (matrix != null) {
                    commonCanvas.concat(matrix);
                }
                drawable.draw(commonCanvas);
                // Restores the canvas state from before the clip, translate and concat, so the
                // mask is drawn in plain view coordinates.
                commonCanvas.restoreToCount(saveCount);
            }

            //设置圆角的bitmap
            if (connerBitmap == null || (connerBitmap != null && connerBitmap.isRecycled()) || (connerBitmap != null && connerBitmap.getWidth() != formerWidth || connerBitmap.getHeight() != formerHeight)) {
                //根据控件的大小创建圆角矩形
                Bitmap conner = Bitmap.createBitmap(formerWidth, formerHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(conner);
                // The white fill only supplies alpha for the DST_IN pass; its color does not
                // appear in the result.
                canvas1.drawRoundRect(new RectF(0, 0, formerWidth, formerHeight), this.conner, this.conner, paint);
                //缓存圆角矩形
                connerBitmap = conner;
            }

            paint.setXfermode(xfermode);

            //在我们的图片上叠加圆角矩形
            commonCanvas.drawBitmap(connerBitmap, null, new RectF(0, 0, formerWidth, formerHeight), paint);
            // Clears the xfermode so the final draw onto the view's canvas uses normal source-over
            // blending.
            paint.setXfermode(null);

            //输出图片
            superCanvas.drawBitmap(commonBitmap, null, new RectF(0, 0, formerWidth, formerHeight), paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
