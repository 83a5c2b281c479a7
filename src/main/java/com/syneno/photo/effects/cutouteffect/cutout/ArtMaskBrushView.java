/*
 * The mask is a mutable ARGB copy of the cut-out, of which only the alpha matters; touches draw
 * stroked lines into it in the source's pixel space. matrix maps source pixels to the view,
 * centred and scaled to fit, and inverse maps touch points back; fit() renews both on setPictures
 * and on each size change. onDraw and result() both draw the mask, then the source with SRC_IN, so
 * the source's colour shows only where the mask keeps alpha.
 */
package com.syneno.photo.effects.cutouteffect.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the source picture fitted to the view, dimmed where the mask is off, and paints the mask
 * with a round brush: erase clears it, restore sets it.
 */
public class ArtMaskBrushView extends View {
    private Bitmap source;
    private Bitmap mask;
    private Canvas maskCanvas;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint dimPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint inPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float brushSize = 40;
    private float lastX, lastY;

    public ArtMaskBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 70 of 255 draws the whole source at about 27% opacity as the dim backdrop under
        // the masked copy.
        dimPaint.setAlpha(70);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC replaces the mask pixels under the stroke, so the transparent erase colour clears
        // alpha rather than blending to nothing.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        setErase(true);
    }

    /** The mask starts as the cut-out's alpha; source has the cut-out's size. */
    public void setPictures(Bitmap source, Bitmap cutout) {
        this.source = source;
        // The copy leaves the cut-out itself untouched; only result() builds the edited bitmap.
        mask = cutout.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(mask);
        fit();
        invalidate();
    }

    public void setErase(boolean erase) {
        brushPaint.setColor(erase ? Color.TRANSPARENT : Color.BLACK);
    }

    /** Brush diameter in view pixels. */
    public void setBrushSize(float size) {
        brushSize = size;
    }

    /** Source pixels with the mask as alpha. */
    public Bitmap result() {
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mask, 0, 0, null);
        // SRC_IN keeps each source pixel's colour only where the mask under it has alpha, scaled
        // by that alpha, so the mask's own colours are dropped.
        canvas.drawBitmap(source, 0, 0, inPaint);
        return out;
    }

    private void fit() {
        if (source == null) return;
        // Example: a 1000×500 source in a 500×500 view is scaled by 0.5 to 500×250 and shifted
        // (500 − 250) / 2 = 125 px down.
        matrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) return;
        canvas.concat(matrix);
        canvas.drawBitmap(source, 0, 0, dimPaint);
        // The layer confines SRC_IN to the mask and source, so it does not cut away the dimmed
        // copy drawn below.
        canvas.saveLayer(0, 0, source.getWidth(), source.getHeight(), null);
        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(source, 0, 0, inPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mask == null) return false;
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // On a down event the line starts and ends at the touch point, so the round cap draws a
        // dot; later events join on from the last point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = p[0];
            lastY = p[1];
        }
        // The brush size is in view pixels; mapping it through the inverse gives source pixels,
        // for example 80 px at scale 0.5 becomes 160.
        brushPaint.setStrokeWidth(inverse.mapRadius(brushSize));
        maskCanvas.drawLine(lastX, lastY, p[0], p[1], brushPaint);
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }
}
