/*
 * Seek bar drawn as a horizontal wedge. A dark background widens from a thin left end to the full
 * track height on the right. A gradient-filled wedge covers the part up to the current progress,
 * and a triangle bitmap rides along its edge as the thumb. Both drawables are installed in init;
 * each recomputes the same inset track from its bounds in onBoundsChange, then reads progress and
 * the float copy of max at draw time. The accent color is read from resources into a static field
 * shared by all instances.
 */
package com.syneno.photo.effects.cutouteffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.syneno.photo.effects.R;

public class ArtCutOutSeekBar extends AppCompatSeekBar {
    private static final int DEFAULT_BG_COLOR = 0xFF292929;
    /**
     * Static, but rewritten by every instance's init, so all bars share the value from the most
     * recently built one.
     */
    private static  int DEFAULT_PROGRESS_COLOR;
    /**
     * Kept as a float so that getProgress() / nmax divides in floating point; both drawables skip
     * drawing while it is 0 or less.
     */
    private float nmax;

    public ArtCutOutSeekBar(Context context) {
        super(context);
        init();
    }

    public ArtCutOutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArtCutOutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DEFAULT_PROGRESS_COLOR = getResources().getColor(R.color.accentColor);
        final Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        setProgressDrawable(new Drawable() {

            private Rect mBgBounds;
            private Path mBgPath = new Path();
            private Path mProgressPath = new Path();
            private Path mLinePath = new Path();
            private float startHeight;

            @Override
            public void draw(@androidx.annotation.NonNull Canvas canvas) {
                if(mBgBounds == null) return;
                if(getMaxValue(ArtCutOutSeekBar.this) <= 0) return;
                fillPaint.setColor(DEFAULT_BG_COLOR);
                canvas.drawPath(mBgPath, fillPaint);


                fillPaint.setColor(getProgressColor());
                // Fraction of the way along; for example, progress 30 of max 100 gives 0.3.
                float radio = ArtCutOutSeekBar.this.getProgress() / (getMaxValue(ArtCutOutSeekBar.this));
                // Wedge height at that fraction: with track height 40 and startHeight 10, a
                // fraction of 0.3 gives (40 - 10) * 0.3 + 10 = 19.
                float progressHeight =  (mBgBounds.height() - startHeight) * radio + startHeight;

                // Trapezoid from the thin left end to the progress x, with each vertical side
                // centered in the track.
                mProgressPath.reset();
                mProgressPath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mProgressPath.lineTo(mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio, (mBgBounds.height() - progressHeight) / 2.0f + mBgBounds.top);
                mProgressPath.lineTo(mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio, (mBgBounds.height() + progressHeight) / 2.0f + mBgBounds.top);
                mProgressPath.lineTo(mBgBounds.left, (mBgBounds.height() + startHeight) / 2.0f + mBgBounds.top);
                mProgressPath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mProgressPath.close();
                Paint paint = new Paint();
                // Vertical gradient between the two parsed colors, clamped past its end a little
                // below the track height.
                Shader mShader = new LinearGradient(0, 0, 0, mBgBounds.height() + 20,
                        Color.parseColor("#FF4081"), Color.parseColor("#292929"),
                        Shader.TileMode.CLAMP );
                paint.setShader(mShader);
                paint.setStrokeWidth(mBgBounds.width());
                canvas.drawPath(mProgressPath, paint);

                // Band along the top edge of the progress wedge, half of startHeight thick. With
                // track 40, startHeight 10 and progressHeight 19, its right edge runs from y 10.5
                // to 15.5 and its left edge from 15 to 20, both measured from the track top.
                mLinePath.reset();
                mLinePath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mLinePath.lineTo(mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio, (mBgBounds.height() - progressHeight) / 2.0f + mBgBounds.top);
                mLinePath.lineTo(mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio, (mBgBounds.height() - progressHeight + startHeight) / 2.0f + mBgBounds.top);
                mLinePath.lineTo(mBgBounds.left, mBgBounds.height() / 2.0f + mBgBounds.top);
                mLinePath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mLinePath.close();
                canvas.drawPath(mLinePath, fillPaint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public final void onBoundsChange(Rect bounds) {
                // The track uses the middle half of the bounds, and the thin left end is one
                // eighth of the full height. For a height of 80: inset = 20, track height 40,
                // startHeight 10.
                int inset = (bounds.height() / 4);

                mBgBounds = new Rect(bounds.left, bounds.top + inset, bounds.right, bounds.bottom - inset);
                startHeight = bounds.height() / 8.0f;
                // Background wedge, startHeight tall at the left and the full track height at the
                // right, centered vertically.
                mBgPath.reset();
                mBgPath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mBgPath.lineTo(mBgBounds.right, mBgBounds.top);
                mBgPath.lineTo(mBgBounds.right, mBgBounds.bottom);
                mBgPath.lineTo(mBgBounds.left, (mBgBounds.height() + startHeight) / 2.0f + mBgBounds.top);
                mBgPath.moveTo(mBgBounds.left, (mBgBounds.height() - startHeight) / 2.0f + mBgBounds.top);
                mBgPath.close();
            }
        });

        setThumb(new Drawable() {

            private Rect mBgBounds;
            private float startHeight;
            public Bitmap thumbBitmap = null;

            {
                // Decoded once when the thumb drawable is created and reused on every draw.
                thumbBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.art_munual_seek_triangle);
            }
            @Override
            public void draw(@androidx.annotation.NonNull Canvas canvas) {
                if(mBgBounds == null) return;
                if(getMaxValue(ArtCutOutSeekBar.this) <= 0) return;

                float radio = ArtCutOutSeekBar.this.getProgress() / (getMaxValue(ArtCutOutSeekBar.this));
                float progressHeight = (mBgBounds.height() - startHeight) * radio + startHeight;
                // A 27 by 17 box running from 14 left to 13 right of the progress x; its vertical
                // place follows progressHeight. With progressHeight 19 it spans from 13 above to 4
                // below the track top.
                RectF rectF = new RectF(mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio - 14.0f,
                        mBgBounds.top + progressHeight - 32.0f,
                        mBgBounds.left + (mBgBounds.right - mBgBounds.left) * radio + 13.0f,
                        mBgBounds.top + progressHeight - 15.0f);

                // A null source rect draws the whole bitmap scaled into rectF.
                canvas.drawBitmap(thumbBitmap,null, rectF, fillPaint);


            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public final void onBoundsChange(Rect bounds) {
                // Uses the same inset and startHeight as the progress drawable, so the thumb's x
                // and height line up with the wedge.
                int inset = (bounds.height() / 4);
                mBgBounds = new Rect(bounds.left, bounds.top + inset, bounds.right, bounds.bottom - inset);
                startHeight = bounds.height() / 8.0f;
            }
        });
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        nmax = max;
    }

    /**
     * Static accessor that the anonymous drawables use to read nmax from the enclosing bar.
     */
    public static float getMaxValue(ArtCutOutSeekBar seekBar){
        return seekBar.nmax;
    }

    public static int getProgressColor(){
        return DEFAULT_PROGRESS_COLOR;
    }
}
