/*
 * Turns touch gestures into a Matrix that places an item bitmap over a parent bitmap. onTouchEvent
 * records one-finger drags and two-finger pinches and twists into shared fields (drag step, scale
 * ratio, finger vectors, current status) and asks the host view to redraw. postMatrix then applies
 * the pending status to the matrix through move, zoom or the initial placement, and getMatrix
 * hands that matrix out. Each rebuild applies scale and rotation about the item's center before
 * the accumulated translation. Gestures only act between a down event and the matching up, and
 * nothing changes while touch is disabled.
 */
package com.syneno.photo.effects.cutouteffect.video.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchView {

    /**
     * Rebuilt in place by updateMatrixState; getMatrix returns this same instance, so holders of
     * it see every later rebuild.
     */
    private final Matrix matrix = new Matrix();
    private final Bitmap bitmapParent;
    private final Bitmap bitmapItem;
    /**
     * Drag step in pixels from the latest one-finger event, added to the total translation each
     * time move runs.
     */
    private float movedDistanceX;
    private float movedDistanceY;
    private float totalTranslateX;
    private float totalTranslateY;
    /**
     * -1 on both axes means no previous position, so the first move of a drag gives a zero step
     * instead of a jump from an old point.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    private float scaledRatio;
    /**
     * Baseline scale; both zoom limits are multiples of it, so with initRatio 0.5 and the default
     * limits the scale stays between 0.1 and 3.0.
     */
    private float initRatio;
    private float totalRatio = 1.0f;
    private float minScaleRatio = 0.2f;
    private float maxScaleRatio = 6.0f;
    /**
     * Finger spacing at second-finger down or at the last accepted pinch step; a larger new
     * spacing selects STATUS_ZOOM_OUT.
     */
    private double lastFingerDis;
    /**
     * Chooses what postMatrix does: STATUS_INIT places the item, either zoom status rebuilds with
     * the new ratio, STATUS_MOVE adds the drag step.
     */
    private int currentStatus;
    private static final String TAG = "TouchViewT";
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;
    /**
     * Accumulated angle in degrees, reduced by getRotationDegreesDelta on every matrix rebuild.
     */
    public float rotationDegrees;
    /**
     * Set by either setup method so the first postMatrix keeps the supplied position instead of
     * computing a centered one.
     */
    private boolean isInitDefaultPosition;
    private boolean enableTouch = true;
    private float centerPointX;
    private float centerPointY;
    private final View mView;

    public TouchView(View view, Bitmap bitmapParent, Bitmap bitmapItem) {
        this.mView = view;
        this.bitmapParent = bitmapParent;
        this.bitmapItem = bitmapItem;
        currentStatus = STATUS_INIT;
    }

    /**
     * Needs at least two pointers, since pointer index 1 is read.
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

    /**
     * Straight-line distance between pointers 0 and 1; points (0,0) and (30,40) give 50.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    private void initBitmap() {
        if (!isInitDefaultPosition)
            initBitmapCenter();
        else
            updateMatrixState();
    }

    /**
     * Without an item bitmap the matrix is left untouched.
     */
    private void initBitmapCenter() {
        if (bitmapItem != null) {
            int bitmapWidth = bitmapItem.getWidth();
            int bitmapHeight = bitmapItem.getHeight();
            float translateX = 0, translateY = 0;
            // An item that fits is centered at scale 1: a 500x400 item in a 1000x800 parent gets
            // translation (250, 200).
            if (bitmapWidth <= bitmapParent.getWidth() && bitmapHeight <= bitmapParent.getHeight()) {
                translateX = (bitmapParent.getWidth() - bitmapItem.getWidth()) / 2f;
                translateY = (bitmapParent.getHeight() - bitmapItem.getHeight()) / 2f;
                totalTranslateX = translateX;
                totalTranslateY = translateY;
                initRatio = 1.0f;
                totalRatio = 1.0f;
            } else {
                // The axis that overflows more is fitted exactly: a 2000x1000 item in a 1000x800
                // parent overflows width by 1000 versus 200, so ratio is 0.5 and translateY is
                // (800 - 500) / 2 = 150.
                if (bitmapWidth - bitmapParent.getWidth() > bitmapHeight - bitmapParent.getHeight()) {
                    float ratio = bitmapParent.getWidth() / (1.0f * bitmapWidth);
                    translateX = 0;
                    translateY = (bitmapParent.getHeight() - bitmapHeight * ratio) / 2f;
                    totalTranslateX = translateX;
                    totalTranslateY = translateY;
                    initRatio = ratio;
                    totalRatio = initRatio;
                } else {
                    // Height overflows at least as much: a 900x1600 item in a 1000x800 parent
                    // gives ratio 0.5 and translateX (1000 - 450) / 2 = 275.
                    float ratio = bitmapParent.getHeight() / (1.0f * bitmapHeight);
                    translateX = (bitmapParent.getWidth() - (bitmapWidth * ratio)) / 2f;
                    translateY = 0;
                    totalTranslateX = translateX;
                    totalTranslateY = translateY;
                    initRatio = ratio;
                    totalRatio = initRatio;
                }
            }
            updateMatrixState();
        }
    }

    /**
     * Move the picture along with the user's finger by adding the last
     * moved distance to the total translation
     */
    private void move() {
        float translateX = totalTranslateX + movedDistanceX;
        float translateY = totalTranslateY + movedDistanceY;
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        updateMatrixState();
    }

    /**
     * Rebuild the matrix from the current scale, rotation and translation
     */
    private void updateMatrixState() {
        // Starting from identity keeps rebuilds from compounding on the previous matrix.
        matrix.reset();
        // After resetFingerState both finger vectors are zero and atan2(0, 0) is 0, so the angle
        // only changes during a two-finger move.
        rotationDegrees -= getRotationDegreesDelta();
        // Scale and rotation pivot on the item's center in its own coordinates; the translation is
        // posted last so it is not scaled or rotated.
        matrix.postScale(totalRatio, totalRatio, bitmapItem.getWidth() * 0.5f, bitmapItem.getHeight() * .5f);
        matrix.postRotate(rotationDegrees, bitmapItem.getWidth() * 0.5f, bitmapItem.getHeight() * 0.5f);
        matrix.postTranslate(totalTranslateX, totalTranslateY);
    }

    /**
     * Resets the saved MotionEvent of the previous event, the finger deltas
     * and the pressed state
     */
    public final void resetFingerState() {
        // The saved copy is returned to the pool and cleared so updateFingerDeltas no longer reads
        // it.
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        lastDeltaX = 0;
        lastDeltaY = 0;
        currentDeltaX = 0;
        currentDeltaY = 0;
        onActionDown = false;
    }

    /**
     * Vectors from pointer 0 to pointer 1 in the previous and current two-finger events, used only
     * to derive the rotation delta.
     */
    public float lastDeltaX;
    public float lastDeltaY;
    public float currentDeltaX;
    public float currentDeltaY;

    /**
     * In two-finger touch, updates the x / y-axis distance since the last and current events
     */
    public final void updateFingerDeltas(MotionEvent event) {

        // The previous vector is read from lastEvent, so this must run before lastEvent is
        // replaced; otherwise both vectors match and the delta is zero.
        if (lastEvent != null) {
            final float px0 = lastEvent.getX(0);
            final float py0 = lastEvent.getY(0);
            final float px1 = lastEvent.getX(1);
            final float py1 = lastEvent.getY(1);
            lastDeltaX = px1 - px0;
            lastDeltaY = py1 - py0;
        }

        // 更新当前的 x & y 轴距离，提供旋转角度的计算
        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        currentDeltaX = cx1 - cx0;
        currentDeltaY = cy1 - cy0;
    }

    /**
     * 获取旋转角度，返回当前事件和最近一个事件的角度差
     * Calculate rotation angle
     */
    public float getRotationDegreesDelta() {
        // Angle of the previous vector minus that of the current one: previous (100, 0) and
        // current (0, 100) give 0 - π/2, which is -90 degrees, so rotationDegrees grows by 90.
        double radians = Math.atan2(lastDeltaY, lastDeltaX) - Math.atan2(currentDeltaY, currentDeltaX);
        float degrees = (float) (radians * 180 / Math.PI);
        Log.d(TAG, "getRotationDegreesDelta: " + degrees);
        return degrees;
    }

    /**
     * A copy from MotionEvent.obtain, because the framework reuses the event it passes in;
     * recycled whenever it is replaced or reset.
     */
    public MotionEvent lastEvent;
    /**
     * Gate set by a down and cleared by an up; moves, pointer-ups, ups and cancels are ignored
     * while it is false.
     */
    private boolean onActionDown = false;

    public void onTouchEvent(MotionEvent event) {
        if (!enableTouch) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent:ACTION_DOWN");
                resetFingerState();
                onActionDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouchEvent:ACTION_POINTER_DOWN");
                resetFingerState();
                // Pinch state is only seeded when exactly two pointers are down; with a third
                // finger it stays cleared.
                if (event.getPointerCount() == 2) {
                    lastFingerDis = distanceBetweenFingers(event);
                    // Saved before updateFingerDeltas, so the previous and current vectors
                    // coincide and the twist starts at a zero delta.
                    lastEvent = MotionEvent.obtain(event);
                    updateFingerDeltas(event);
                }
                onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!onActionDown) break;
                if (event.getPointerCount() == 1) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 1");
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // First move of a drag seeds the previous position so the step is zero.
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                    }
                    currentStatus = STATUS_MOVE;
                    movedDistanceX = xMove - lastXMove;
                    movedDistanceY = yMove - lastYMove;
                    mView.invalidate();
                    lastXMove = xMove;
                    lastYMove = yMove;
                } else if (event.getPointerCount() == 2) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 2");
                    centerPointBetweenFingers(event);
                    double fingerDis = distanceBetweenFingers(event);
                    // Fingers spreading apart select STATUS_ZOOM_OUT, moving closer selects
                    // STATUS_ZOOM_IN.
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    // Deltas first, then the saved copy is swapped, so the next event compares
                    // against this one.
                    updateFingerDeltas(event);
                    if (lastEvent != null) lastEvent.recycle();
                    lastEvent = MotionEvent.obtain(event);
                    // zoom in the zoom out specific scaledRatio maxScaleRatio and minScaleRatio
                    if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < maxScaleRatio * initRatio) || (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio * minScaleRatio)) {
                        Log.d(TAG, "onTouchEvent: ");
                        // Spacing going from 200 to 300 gives 1.5; with totalRatio 2.4 and a cap
                        // of 3.0 the product 3.6 is clamped to 3.0.
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio = totalRatio * scaledRatio;
                        if (totalRatio > maxScaleRatio * initRatio) {
                            totalRatio = maxScaleRatio * initRatio;
                        } else if (totalRatio < initRatio * minScaleRatio) {
                            totalRatio = initRatio * minScaleRatio;
                        }
                        mView.invalidate();
                        // Advanced only when a step is applied, so a pinch held at a limit keeps
                        // comparing against the older spacing.
                        lastFingerDis = fingerDis;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!onActionDown) break;
                Log.d(TAG, "onTouchEvent:ACTION_POINTER_UP");
                // The count still includes the lifting finger, so 2 means one finger remains; its
                // position is cleared, and onActionUp then blocks moves until the next down.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
                resetFingerState();
                onActionUp();
                break;
            case MotionEvent.ACTION_UP:
                if (!onActionDown) break;
                Log.d(TAG, "onTouchEvent:ACTION_UP");
                lastXMove = -1;
                lastYMove = -1;
                resetFingerState();
                onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!onActionDown) break;
                // The cancel event's own coordinates are handled like a final move before the
                // gesture ends.
                if (event.getPointerCount() == 1) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 1");
                    float xMove = event.getX();
                    float yMove = event.getY();
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                    }
                    currentStatus = STATUS_MOVE;
                    movedDistanceX = xMove - lastXMove;
                    movedDistanceY = yMove - lastYMove;
                    mView.invalidate();
                    lastXMove = xMove;
                    lastYMove = yMove;
                } else if (event.getPointerCount() == 2) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 2");
                    centerPointBetweenFingers(event);
                    double fingerDis = distanceBetweenFingers(event);
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    updateFingerDeltas(event);
                    if (lastEvent != null) lastEvent.recycle();
                    lastEvent = MotionEvent.obtain(event);
                    // zoom in the zoom out specific scaledRatio maxScaleRatio and minScaleRatio
                    if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < maxScaleRatio * initRatio) || (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio * minScaleRatio)) {
                        Log.d(TAG, "onTouchEvent: ");
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio = totalRatio * scaledRatio;
                        if (totalRatio > maxScaleRatio * initRatio) {
                            totalRatio = maxScaleRatio * initRatio;
                        } else if (totalRatio < initRatio * minScaleRatio) {
                            totalRatio = initRatio * minScaleRatio;
                        }
                        mView.invalidate();
                        lastFingerDis = fingerDis;
                    }
                }
                // The cancel ends the gesture, so the next one starts without a previous position.
                lastXMove = -1;
                lastYMove = -1;
                break;
        }
    }

    /**
     * Applies the status last set by onTouchEvent or the initial STATUS_INIT; each call to move
     * adds the stored drag step again.
     */
    public void postMatrix() {
        if (!enableTouch) return;
        switch (currentStatus) {
            case STATUS_ZOOM_OUT:
            case STATUS_ZOOM_IN:
                zoom();
                break;
            case STATUS_INIT:
                initBitmap();
                break;
            case STATUS_MOVE:
                move();
                break;
        }
    }

    /**
     * Places the item at the given translation, scale and angle; the ratio also becomes the
     * baseline for the zoom limits.
     */
    public void setupDefaultPosition(float totalTranslateX, float totalTranslateY, float ratio, float rotationDegrees) {
        isInitDefaultPosition = true;
        this.totalTranslateX = totalTranslateX;
        this.totalTranslateY = totalTranslateY;
        initRatio = ratio;
        totalRatio = ratio;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Same as setupDefaultPosition but keeps the current rotation.
     */
    public void setupDefualtPosition(float totalTranslateX, float totalTranslateY, float ratio) {
        isInitDefaultPosition = true;
        this.totalTranslateX = totalTranslateX;
        this.totalTranslateY = totalTranslateY;
        initRatio = ratio;
        totalRatio = ratio;
    }

    /**
     * Zoom by rebuilding the matrix with the current total ratio
     */
    private void zoom() {
        updateMatrixState();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getRotationDegrees() {
        return rotationDegrees;
    }

    public float getTotalRatio() {
        return totalRatio;
    }

    /**
     * Takes effect at the next matrix rebuild, which postMatrix triggers.
     */
    public void setTotalRatio(float scaleRatio) {
        totalRatio = scaleRatio;
    }

    public void setMatrix(Matrix matrix) {
    }

    /**
     * A multiple of initRatio, checked at the next pinch step.
     */
    public void setMaxScaleRatio(float maxScaleRatio) {
        this.maxScaleRatio = maxScaleRatio;
    }

    public void setMinScaleRatio(float minScaleRatio) {
        this.minScaleRatio = minScaleRatio;
    }

    public float getTotalTranslateX() {
        return totalTranslateX;
    }

    public float getTotalTranslateY() {
        return totalTranslateY;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void onActionDown() {
        onActionDown = true;
    }

    public void onActionUp() {
        onActionDown = false;
    }

    /**
     * When false, onTouchEvent and postMatrix return at once, so the matrix keeps its last state.
     */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }
}
