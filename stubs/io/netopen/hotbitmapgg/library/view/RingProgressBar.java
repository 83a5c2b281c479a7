/*
 * Stand-in for io.netopen.hotbitmapgg.library.view.RingProgressBar (a ring progress view library,
 * not served here): a View that draws the progress, 0 to 100, as an arc of a ring.
 */
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    /**
     * The attributes go to View only; the library reads its ring colors and width from them, while
     * this stub fixes gray and white.
     */
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
    }
}
