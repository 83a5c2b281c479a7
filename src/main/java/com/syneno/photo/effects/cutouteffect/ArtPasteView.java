package com.syneno.photo.effects.cutouteffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.photo.effects.cutouteffect.video.ui.TouchView;

import java.io.File;

import org.json.JSONObject;

/**
 * The "paste" effect: the effect's background picture stretched over the view, the cut-out body
 * on it, placed by dragging and pinching, and the effect's foreground picture over both. The
 * view config names the pictures in the effect's folder: {"backPath": "...", "forePath": "..."},
 * each optional.
 */
public class ArtPasteView extends View implements ArtIEffect {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected JSONObject viewConfig = new JSONObject();
    protected Bitmap back;
    protected Bitmap fore;
    protected Bitmap body;
    private RectF personRect;
    private TouchView touchView;

    public ArtPasteView(Context context) {
        super(context);
    }

    @Override
    public void configFromJson(String dataFolderPath, String viewJson) {
        try {
            viewConfig = new JSONObject(viewJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        back = picture(dataFolderPath, "backPath");
        fore = picture(dataFolderPath, "forePath");
    }

    /** The picture the view config names under key, in the effect's folder; null when none. */
    protected Bitmap picture(String dataFolderPath, String key) {
        String name = viewConfig.optString(key);
        return TextUtils.isEmpty(name) ? null : BitmapFactory.decodeFile(new File(dataFolderPath, name).getPath());
    }

    @Override
    public void setBody(Bitmap body, RectF personRect) {
        this.body = body;
        this.personRect = personRect;
        touchView = new TouchView(this, body, body);
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4.0f);
    }

    @Override
    public void updateBodyContent(Bitmap body) {
        this.body = body;
        invalidate();
    }

    /** At first, the person (or the whole body) fills 80% of the view, in its middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (touchView == null || oldw != 0 || oldh != 0) {
            return;
        }
        RectF box = personRect != null ? personRect : new RectF(0, 0, body.getWidth(), body.getHeight());
        float scale = 0.8f * Math.min(w / box.width(), h / box.height());
        // TouchView scales about the body's centre, then translates
        float cx = body.getWidth() / 2f;
        float cy = body.getHeight() / 2f;
        touchView.setupDefualtPosition(w / 2f - cx - (box.centerX() - cx) * scale, h / 2f - cy - (box.centerY() - cy) * scale, scale);
        touchView.postMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchView != null) {
            touchView.onTouchEvent(event);
            // TouchView applies the last step of a gesture each time it is asked, so once per move
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                touchView.postMatrix();
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEffect(canvas, getWidth(), getHeight());
    }

    /** The composition on a canvas of the view's size. */
    protected void drawEffect(Canvas canvas, int width, int height) {
        drawBack(canvas, width, height);
        drawBody(canvas, width, height);
        drawStretched(canvas, fore, width, height, paint);
    }

    protected void drawBody(Canvas canvas, int width, int height) {
        if (body != null && touchView != null) {
            canvas.drawBitmap(body, touchView.getMatrix(), paint);
        }
    }

    protected void drawBack(Canvas canvas, int width, int height) {
        drawStretched(canvas, back, width, height, paint);
    }

    protected void drawStretched(Canvas canvas, Bitmap picture, int width, int height, Paint with) {
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), with);
        }
    }

    @Override
    public Bitmap saveBitmap(int width) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int height = Math.round(width * getHeight() / (float) getWidth());
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        drawEffect(canvas, getWidth(), getHeight());
        return picture;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
