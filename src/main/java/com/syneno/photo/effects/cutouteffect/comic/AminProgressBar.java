/*
 * Draws an animated striped progress bar. onDraw paints a gray rounded frame, and dispatchDraw
 * paints the filled part into an offscreen bitmap as wide as the progress, then clips moving
 * diagonal stripes to that fill with SRC_IN before copying it onto the view. The stripes live as
 * shared points in rectPoints. The first draw creates them and posts run, which every 20 ms moves
 * each point right, wraps points past the right edge behind the leftmost one, reposts itself and
 * invalidates. onSizeChanged stops that loop and clears the points and the cached frame, so the
 * next draw rebuilds both for the new size.
 */
package com.syneno.photo.effects.cutouteffect.comic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AminProgressBar extends View implements Runnable {
    public static final int MODE_TYPE_ROUND = 1;
    public static final int MODE_TYPE_SQUARE = 2;
    private float borderSize = 14.0f;
    /**
     * Any value other than MODE_TYPE_SQUARE takes the round branch in dispatchDraw and skips the
     * frame in onDraw.
     */
    private int MODE = MODE_TYPE_SQUARE;

    //每个格子间距
    private int mBoxPadding = 30;
    private int mBoxSize = 30;


    private int MAX_PROGRESS = 100;

    private RectF rect;
    private Paint paint;
    private Xfermode xfermode;
    private Bitmap progressBitmap;
    private int mWidth;
    private int mHeight;
    /**
     * Holds the x of each stripe's top-left corner. It is filled on the first draw, shifted by
     * run, and emptied on resize.
     */
    private final List<Point> rectPoints = Collections.synchronizedList(new ArrayList<Point>());

    /**
     * Set during dispatchDraw and read by run, so that run knows how far a stripe's lower edge
     * leans left of its point.
     */
    private float itemHeight;
    private int mProgress = 50;

    public AminProgressBar(Context context) {
        this(context, null);
    }

    public AminProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AminProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCanvas();
    }

    private void initCanvas() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        paint.setStrokeMiter(0);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xffdf37da);
        paint.setStrokeWidth(borderSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFilterBitmap(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void startMoving() {
        postDelayed(this, 20);
    }

    //绘制进度与移动的斜条纹
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The fill width scales the view width by the progress; for example, a width of 380 at
        // progress 50 gives 190. Zero is raised to 1 because Bitmap.createBitmap rejects a zero
        // width.
        int progressWidth = (int) (getWidth() * mProgress * 1f / MAX_PROGRESS);

        if (progressWidth == 0) progressWidth = 1;

        progressBitmap = Bitmap.createBitmap(progressWidth, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas progressCanvas = new Canvas(progressBitmap);
        progressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        paint.setColor(0xffdf37da);
        paint.setStyle(Paint.Style.FILL);

        // Half the inner height, so the ends are fully rounded; with a height of 50 and a border
        // of 14 this is (50 - 14) / 2 = 18.
        int radius = (int) ((getHeight() - borderSize) / 2);
        RectF rectF;
        // In square mode the rect spans the whole inner width, and only the bitmap's own width
        // cuts it down to the progress.
        if (MODE == MODE_TYPE_SQUARE) {
            int h = (int) (getHeight() - borderSize);
            rectF = new RectF(borderSize, borderSize, getWidth() - borderSize, h);
        } else {
            int h = (int) (getHeight() - borderSize);
            // When the fill is narrower than a full rounded end, the radius shrinks to half the
            // fill width, and the rect's height shrinks with it and is centred vertically.
            if (progressWidth < radius * 2) {
                radius = progressWidth / 2;
                int top = (h - (h / 2 > radius ? radius * 2 : h)) / 2;
                int right = (int) (progressWidth < borderSize * 2 ? borderSize * 2 : progressWidth);
                rectF = new RectF(borderSize, borderSize + top, right - borderSize, top + (h / 2 > radius ? radius * 2 : h));
            } else {
                rectF = new RectF(borderSize, borderSize, progressWidth - borderSize, h);
            }
        }
        progressCanvas.drawRoundRect(rectF, radius, radius, paint);

        // With SRC_IN the stripes keep pixels only where the fill already drew, so they take the
        // fill's shape.
        paint.setXfermode(xfermode);
        paint.setColor(0xff943fff);


        if (rectPoints.isEmpty()) {
            // Enough spacings to cover the inner width, plus spares for the slanted tails. With a
            // width of 380 and a border of 14: ceil(352 / 60) + 1 = 7, and the loop adds 8 points
            // at 0, 60, …, 420.
            int size = (int) Math.ceil(((getWidth() - borderSize * 2) * 1f) / (mBoxPadding + mBoxSize)) + 1;
            for (int i = 0; i <= size; i++) {
                rectPoints.add(new Point((mBoxPadding + mBoxSize) * i, 0));
            }
            // This runs only while the list is empty, so one animation loop is started per build
            // of the points.
            startMoving();//开始移动
        }


        for (Point point : rectPoints) {
            Path stripe = new Path();
            stripe.moveTo(point.x, borderSize / 2);
            itemHeight = progressCanvas.getHeight() - borderSize / 2;
            // Each stripe is a parallelogram leaning at 60°. Its bottom corners sit itemHeight /
            // tan 60° to the left; for a height of 50, that is 43 × 0.577 ≈ 24.8 px.
            stripe.lineTo((float) (point.x - itemHeight / Math.tan(Math.toRadians(60))), itemHeight);
            stripe.lineTo((float) (point.x - itemHeight / Math.tan(Math.toRadians(60)) + mBoxSize), progressCanvas.getHeight() - borderSize / 2);
            stripe.lineTo(point.x + mBoxSize, borderSize / 2);
            stripe.close();
            progressCanvas.drawPath(stripe, paint);
        }


        // The paint is restored here because onDraw reuses it for the frame and reads its style
        // and colour.
        paint.setColor(color);
        paint.setXfermode(null);
        paint.setStyle(style);
        paint.setColor(color);

        canvas.drawBitmap(progressBitmap, 0, 0, paint);

        // A fresh bitmap is made every frame, so each one is recycled once it has been drawn.
        progressBitmap.recycle();
    }

//粗灰色画框

    /**
     * @param canvas 画框
     */
    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame rect is cached until onSizeChanged clears it.
        if (rect == null) {
            rect = new RectF(borderSize / 2, borderSize / 2, getWidth() - borderSize / 2, getHeight() - borderSize / 2);
        }

        if (MODE == MODE_TYPE_SQUARE) {
            int color = paint.getColor();
            paint.setColor(0xff888888);
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            // The frame is filled gray first, then outlined in darker gray with the stroke style
            // saved from initCanvas.
            int radius = getHeight() / 2;
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(style);
            paint.setColor(0xff333333);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(color);
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            // Without an exact size, the view asks for 380 px plus padding, capped by the parent
            // under AT_MOST.
            int desire = getPaddingLeft() + getPaddingRight() + 380;
            if (widthMode == MeasureSpec.AT_MOST) {
                mWidth = Math.min(desire, widthSize);
            } else {
                mWidth = desire;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            int desire = getPaddingTop() + getPaddingBottom() + 50;
            if (heightMode == MeasureSpec.AT_MOST) {
                mHeight = Math.min(desire, heightSize);
            } else {
                mHeight = desire;
            }
        }

        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        if (rectPoints != null) {
            // Clearing the stripes makes the next draw rebuild them for the new width and start
            // the animation again, so the running one stops here; the frame is rebuilt too.
            removeCallbacks(this);
            rectPoints.clear();
            rect = null;
        }
    }

    @Override
    public void run() {
        for (Point point : rectPoints) {
            // Once a stripe's lower-left corner passes the right edge, the stripe moves one
            // spacing left of the current leftmost point, which keeps the gaps equal.
            if (point.x - itemHeight / Math.tan(Math.toRadians(60)) > getWidth()) {
                int minX = rectPoints.get(0).x;
                for (int i = 1; i < rectPoints.size(); i++) {
                    minX = Math.min(minX, rectPoints.get(i).x);
                }
                point.x = minX - mBoxSize - mBoxPadding;
            } else {
                point.x += 2;
            }
        }
        // Reposting keeps the 20 ms loop running until onSizeChanged removes it.
        postDelayed(this, 20);

        invalidate();
    }


    //设置进度，取值范围 0 到 MAX_PROGRESS
    public void setProgress(int progress) {
        // The new width appears on the next redraw, which the stripe loop requests every 20 ms
        // once it is running.
        this.mProgress = progress;
    }


    public void setMODE(int MODE) {
        this.MODE = MODE;
    }

}
