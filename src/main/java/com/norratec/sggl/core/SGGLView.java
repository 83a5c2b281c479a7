package com.norratec.sggl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import geometry.Matrix2;
import geometry.Point2;

import effect.GlobalGraph;
import effect.ImageNode;
import effect.SceneNode;

import java.util.List;

/**
 * A GLSurfaceView that owns one SGRenderer and edits its global graph. Every change to the graph
 * is made between render.lockGlobal() and render.unlockGlobal().
 */
public class SGGLView extends GLSurfaceView {
    public static final int OPERATION_BROWSE = 0;
    public static final int OPERATION_EDIT = 1;
    public static final int OPERATION_DRAW = 2;
    /**
     * Only OPERATION_EDIT (1) enables gestures in onTouchEvent. Other modes still consume every
     * touch.
     */
    public int operationMode = OPERATION_EDIT ;
    public static String sdkLicense = "";
    public SGRenderer render;  // the renderer of render

    public Matrix2 dragMatrix = null;
    public Matrix2 baseMatrix = null;
    public Point2 firstPoint = null;
    public Point2 secondPoint = null;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger scale and rotate. A change in
     * finger count restarts the gesture from the node's current matrix.
     */
    public int gestureState = 0;  // in this time, the gesture state;
    /*
      construct function
      @param context in this time, the context of context ;
      @return null
    */
    public SGGLView(Context context) {
        super(context);
        initRenderer(context);
    }

    public SGGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    /*
       replace the images of the loaded graph
       @param view the view that searches the graph
       @param globalGraph the loaded global graph
       @param imgNameList the name list of the image file name
       @param placeHolderPaths the path list of the image nodes to replace
       @return null
    */
    public static void replaceImages(SGGLView view, GlobalGraph globalGraph, List<String> imgNameList, List<String> placeHolderPaths) {
        // Both lists are read by the same index, so placeHolderPaths needs at least as many
        // entries as imgNameList. Paths that match no node are skipped.
        for (int i = 0; i < imgNameList.size(); i++) {
            //find the ImageNode
            ImageNode imageNode = (ImageNode) view.findGraphByPath(globalGraph,
                    placeHolderPaths.get(i));
            if (imageNode != null) {
                imageNode.setImageFileName(imgNameList.get(i));
            }
        }
    }

    /*
       init render
       @param context in this time, the context of context ;
       @return null
    */
    public final void initRenderer(Context context) {
        //设置为使用OPENGL ES2.0
        setEGLContextClientVersion(2);
        // The client version must be set before setRenderer, because GLSurfaceView rejects that
        // call once a renderer is set.
        render = new SGRenderer(context);
        setRenderer(render);
    }

    /*
        add image (PNG JPG）
        @param fileName the file's name of the image
        @param blendMode in this time, the blendMode
        @return null
     */
    public void addImage(String fileName, SGBlendMode blendMode) throws SGException {
        try {
            // The finally block releases the lock even if init throws; by then the node is already
            // in children.
            GlobalGraph globalGraph = render.lockGlobal();
            //modify the modelMatrix
            float[] modelMatrix = new float[16];
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(new float[16], 0, modelMatrix, 0, 0f, 0f, 0);
            //ImageGraph
            ImageNode image = new ImageNode();
            image.imageFileName = fileName;
            image.name = fileName;
            image.canSelected = true;
            image.blendMode = blendMode;
            // The node is linked both ways, into children and through parent, before init runs.
            globalGraph.children.add(image);
            image.parent = globalGraph;
            image.init(render);
            // The matrix is set after init, from image.bounds, so that the image fits the graph's
            // effect rectangle.
            image.matrix = image.bounds.fitTo(globalGraph.graphInfo.effectRect);
        } finally {
            render.unlockGlobal();
        }
    }

    /*
       fit smart
       @param null
       @return null
    */
    public void portFitSmart() {
        try {
            GlobalGraph globalGraph = render.lockGlobal();
            // With a null viewport, the call only takes and releases the lock.
            if (render.viewport != null) {
                render.viewport.update(globalGraph);
            }
        } finally {
            render.unlockGlobal();
        }
    }

    /*
        close view
        @param null
        @return null
    */
    public void close() {
    }

    /*
       fnish view
       @param  null
       @return null
    */
    public void finish() {
        try {
            GlobalGraph globalGraph = render.lockGlobal();
            if (globalGraph != null) {
                globalGraph.destroy();
            }
        } finally {
            render.unlockGlobal();
        }
    }

    /*
      destory view
      @param  null
      @return null
    */
    @Override
    public void onDetachedFromWindow() {
        try {
            // A failure in render.finish() is swallowed so super.onDetachedFromWindow() always
            // runs; GLSurfaceView stops its GL thread there.
            render.finish();
        } catch (SGException e) {
            e.toString();
        } finally {
            super.onDetachedFromWindow();
        }
    }

    /*
       touch event；
       @param event the MotionEvent event;
       @return null
    */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestures are handled only in edit mode
        if (event != null && operationMode == OPERATION_EDIT) {
            int pointCount = event.getPointerCount();
            // getAction() is not masked. A second finger going down or up carries its pointer
            // index in the action, so those events fall to default and are only consumed.
            switch (event.getAction()) {
                // Lifting the last finger ends the gesture. render.selectedGraph is kept, so the
                // next move acts on the same node.
                case MotionEvent.ACTION_UP:
                    dragMatrix = null;
                    firstPoint = null;
                    secondPoint = null;
                    gestureState = 0;
                    return true;
                case MotionEvent.ACTION_DOWN:
                    //first
                    float pointX = event.getX(0);
                    float pointY = event.getY(0);
                    // The touch point is mapped from view pixels into graph space through the
                    // inverse viewport transform. A viewport that scales by 2 maps a touch at
                    // (100, 40) to (50, 20).
                    Matrix2 matrix = render.viewport.getTransform();
                    Matrix2 inverseMatrix = matrix.inverse();
                    Point2 eventPoint = new Point2();
                    eventPoint.x = (inverseMatrix.m00 * pointX + inverseMatrix.m01 * pointY
                            + inverseMatrix.m02);
                    eventPoint.y = (inverseMatrix.m10 * pointX + inverseMatrix.m11 * pointY
                            + inverseMatrix.m12);
                    // The lock taken here is held until the unlockGlobal after the switch.
                    // ACTION_DOWN is the only case that leaves the switch by break; every other
                    // case returns before reaching it.
                    GlobalGraph globalGraph = render.lockGlobal();
                    render.selectedGraph = globalGraph.hitTest(eventPoint);
                    // An animated node is rewound to 0 and paused, and its animation is applied,
                    // so it is shown at its time-0 state while being edited.
                    if (render.selectedGraph != null && render.selectedGraph.animation != null) {
                        getPlayManager().seekTo(0);
                        getPlayManager().pause();
                        //apply
                        render.selectedGraph.animation.apply(render.selectedGraph);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    SceneNode selectedGraph = render.selectedGraph;
                    // Moves with nothing selected are consumed and ignored.
                    if (null == selectedGraph) {
                        return true;
                    }
                    if (pointCount == 1) {
                        // The first move of a one-finger drag stores the node's matrix and the
                        // inverse chain, plus the touch point in the node's own space. It applies
                        // no change yet.
                        if (gestureState != 1) { // first move
                            gestureState = 1;
                            dragMatrix = render.selectedGraph.matrix;
                            Matrix2 viewMatrix = render.viewport.getTransform();
                            selectedGraph = render.selectedGraph;
                            SceneNode parent = selectedGraph.parent;
                            Matrix2 globalMatrix = selectedGraph.matrix;
                            // Matrices compose child first: node, then each ancestor, then the
                            // viewport. The inverse of this chain maps screen pixels into the
                            // node's own space.
                            for (; parent != null; parent = parent.parent) {
                                globalMatrix = globalMatrix.multiply(parent.matrix);
                            }
                            viewMatrix = globalMatrix.multiply(viewMatrix);
                            inverseMatrix = viewMatrix.inverse();
                            pointX = event.getX(0);
                            pointY = event.getY(0);
                            Point2 firstPoint = new Point2();
                            firstPoint.x = (inverseMatrix.m00 * pointX + inverseMatrix.m01 *pointY
                                    + inverseMatrix.m02);
                            firstPoint.y = (inverseMatrix.m10 * pointX + inverseMatrix.m11 * pointY
                                    + inverseMatrix.m12);
                            this.firstPoint = firstPoint;
                            // baseMatrix keeps this inverse for the whole drag, so later moves map
                            // into the node's space as it was when the drag began, not as it
                            // moves.
                            baseMatrix = inverseMatrix;
                            return true;
                        } else {
                            float p1x = event.getX(0);
                            float p1y = event.getY(0);
                            Matrix2 toLocal = baseMatrix;
                            // p1y reads event.getX(0) again because p1x has already been
                            // overwritten with the mapped value.
                            p1x = toLocal.m00 * p1x + p1y * toLocal.m01
                                    + toLocal.m02;
                            p1y = toLocal.m10
                                    * event.getX(0) + toLocal.m11 * event.getY(0)
                                    + toLocal.m12;
                            float dx = p1x - this.firstPoint.x;
                            float dy = p1y - this.firstPoint.y;
                            Point2 trans = new Point2(dx, dy);
                            // The offset is measured in the node's starting local space and
                            // applied before dragMatrix. A local point going from (10,10) to
                            // (15,12) gives translate(5,2)·dragMatrix.
                            Matrix2 translateMatrix = Matrix2.translate(trans.x, trans.y);
                            render.lockGlobal();
                            render.selectedGraph.matrix = translateMatrix.multiply(dragMatrix);
                            render.unlockGlobal();
                        }
                    }
                    if (pointCount == 2) {
                        // The first two-finger move stores both finger positions in the node's
                        // space. secondPoint holds finger 1.
                        if (gestureState != 2) {  // first move
                            gestureState = 2;
                            dragMatrix = render.selectedGraph.matrix;
                            Matrix2 viewMatrix = render.viewport.getTransform();
                            selectedGraph = render.selectedGraph;
                            SceneNode parent = selectedGraph.parent;
                            Matrix2 globalMatrix = selectedGraph.matrix;
                            for (; parent != null; parent = parent.parent) {
                                globalMatrix = globalMatrix.multiply(parent.matrix);
                            }
                            viewMatrix = globalMatrix.multiply(viewMatrix);
                            inverseMatrix = viewMatrix.inverse();
                            Point2 firstPoint = new Point2();
                            float ax = event.getX(0);
                            float ay = event.getY(0);
                            firstPoint.x = inverseMatrix.m00 * ax + inverseMatrix.m01 * ay
                                    + inverseMatrix.m02;
                            firstPoint.y = inverseMatrix.m10 * ax + inverseMatrix.m11 * ay
                                    + inverseMatrix.m12;
                            this.firstPoint = firstPoint;
                            Point2 secondPoint = new Point2();
                            secondPoint.x = (inverseMatrix.m00 * event.getX(1) + inverseMatrix.m01
                                    * event.getY(1) + inverseMatrix.m02);
                            secondPoint.y = (inverseMatrix.m10 * event.getX(1) + inverseMatrix.m11
                                    * event.getY(1) + inverseMatrix.m12);
                            this.secondPoint = secondPoint;
                            baseMatrix = inverseMatrix;
                            return true;
                        } else {
                            float point1X = event.getX(0);
                            float point1Y = event.getY(0);
                            Matrix2 toLocal = baseMatrix;
                            point1X = toLocal.m00 * point1X + point1Y * toLocal.m01
                                    + toLocal.m02;
                            point1Y = toLocal.m10
                                    * event.getX(0) + toLocal.m11 * event.getY(0)
                                    + toLocal.m12;

                            //first point
                            Point2 firstPoint = this.firstPoint;
                            Point2 cur = this.secondPoint;
                            // The two-finger update works about finger 0. It moves finger 0's
                            // start position to the origin, scales by the change in finger
                            // spacing, rotates by the change in the finger-to-finger angle, and
                            // then moves to finger 0's current position.
                            Matrix2 translateMatrix = Matrix2.translate(-firstPoint.x,
                                    -firstPoint.y);

                            //firstPoint -> secondPoint
                            Point2 prev = cur.subtract(firstPoint);

                            float x = event.getX(1);
                            float y = event.getY(1);
                            // end is finger 1 minus finger 0, with both taken into the node's
                            // local space as it was at the gesture start.
                            Point2 end = new Point2(x * toLocal.m00 + y * toLocal.m01
                                    + toLocal.m02 - point1X,
                                    x * toLocal.m10 + y * toLocal.m11
                                            + toLocal.m12 - point1Y);
                            float endX = end.x;
                            float endY = end.y;
                            //set ratio
                            double endLength = Math.sqrt(endY * endY + endX * endX);
                            float prevX = prev.x;
                            float prevY = prev.y;
                            // This is the ratio of the current spacing to the starting spacing;
                            // fingers 50 apart at the start and 100 apart now give scale 2. If
                            // both fingers started on the same point, the divisor is 0 and the
                            // scale is infinite or NaN.
                            float scale = (float) (endLength / Math.sqrt(prevX * prevX + prevY * prevY));
                            Matrix2 scaleMatrix = Matrix2.scale(scale, scale);

                            //get the rotate matrix
                            double prevAngle = Math.atan2(prev.y, prev.x);
                            double endAngle = Math.atan2(end.y, end.x);
                            // With prev along +x (0 rad) and end along +y, radian is about 1.571.
                            // The difference is not wrapped into [-π, π], which gives the same
                            // rotation.
                            float radian = (float) (endAngle - prevAngle);
                            Matrix2 rotateMatrix = Matrix2.rotate(radian);

                            //translate matrix
                            Matrix2 translateEnd = Matrix2.translate(point1X, point1Y);
                            // The order is translate, scale, rotate, translateEnd, and finally
                            // dragMatrix. Changing it moves the pivot away from finger 0.
                            Matrix2 newMatrix = translateMatrix.multiply(scaleMatrix);
                            newMatrix = newMatrix.multiply(rotateMatrix);
                            newMatrix = newMatrix.multiply(translateEnd);
                            render.lockGlobal();
                            render.selectedGraph.matrix = newMatrix.multiply(dragMatrix);
                            render.unlockGlobal();
                        }
                    }
                    return true;
                default:
                    return true;
            }
            // This is reached only from ACTION_DOWN, and it releases the lock taken there for the
            // hit test.
            render.unlockGlobal();
        }
        return true;
    }

    /*
       异步加载模板
       @param fileName the file's name of effects json
       @param imgNameList the name list of the image file name
       @param placeHolderPaths  the path list of the image nodes to replace
       @param listener  the work listener
       @return null
    */
    public void loadAndReplaceAsyn(final String fileName, final List<String> imgNameList, final List<String> placeHolderPaths, final SGWorkListener listener) {
        // Each call starts a new thread, and the listener is called on that thread, not the UI
        // thread.
        new Thread() {
            public void run() {
                String info = "";
                boolean isSucess = false;
                try {
                    try {
                        render.lockGlobal();
                        render.modelList.clear();
                        GlobalGraph loadData = GlobalGraph.load(fileName);
                        loadData.init(render);
                        //replace model
                        replaceImages(SGGLView.this, loadData, imgNameList, placeHolderPaths);
                        isSucess = true;
                        info = "load success!";
                    } catch (SGException e) {
                        // SGException and any other exception become a failure message, and the
                        // listener is still called.
                        info = "SGGLViewloadAsyn()" + e.toString();
                    } catch (Exception e2) {
                        info = "SGGLViewloadAsyn()" + e2.toString();
                    }
                } finally {
                    render.unlockGlobal();
                }
                if (null != listener) {
                    listener.done(isSucess, info);
                }
            }
        }.start();
    }

    /*
       find the scene node
       @param globalGraph  the global graph
       @param path  the path of the scene node, such as test.mp4>Name>audio.aac
       @return the value [the scene node]
    */

    public SceneNode findGraphByPath(final GlobalGraph globalGraph, final String path) {

        // The first path segment is skipped and the search starts at globalGraph itself. For
        // "test.mp4>Name>audio.aac" it looks for child "Name", then that node's child "audio.aac".
        // Names match ignoring case and the first match wins. The result is null as soon as a
        // segment has no match. A one-segment path returns globalGraph.
        SceneNode cur = globalGraph;
        String[] segments = path.split(">");
        for (int i = 1; i < segments.length; i++) {
            String name = segments[i];
            int childNum = cur.children.size();
            SceneNode next = null;
            if (childNum != 0) {
                for (int index = 0; index < childNum; index++) {
                    SceneNode node = cur.children.get(index);
                    if (node.name.equalsIgnoreCase(name)) {
                        next = node;
                        break;
                    }
                }
            }
            cur = next;
            if (cur == null) {
                break;
            }
        }
        return cur;
    }

    /*
        loadAsyn
        @param fileName the file's name of effects json
        @param listener  the work listener
        @return null
    */

    public void loadAsyn(final String fileName, final SGWorkListener listener) {
        // Only SGException is caught here; any other exception ends the thread without calling the
        // listener.
        new Thread() {
            public void run() {
                String info = "";
                boolean isSucess = false;
                try {
                    try {
                        render.lockGlobal();
                        render.modelList.clear();
                        GlobalGraph loadData = GlobalGraph.load(fileName);
                        loadData.init(render);
                        loadData.name = "haha";
                        isSucess = true;
                        info = "load success!";
                    } catch (SGException e) {
                        info = "SGGLViewloadAsyn()" + e.toString();
                    }
                } finally {
                    render.unlockGlobal();
                }
                if (null != listener) {
                    listener.done(isSucess, info);
                }
            }
        }.start();
    }

    /*
        异步保存frame
        @param fileName  the image's name of you want to save
        @param formatn  the CompressFormat
        @param quality  the quality of you want to export
        @param listener  the work listener
        @return null
    */
    public void saveFrameAsyn(final String fileName, Bitmap.CompressFormat format,
                              final int quality, final SGWorkListener listener) {
        // No thread is started here; the call goes straight to the renderer with the listener.
        render.saveFrame(fileName, format, quality, listener);

    }
    /*
        saveJsonAsyn
        @param fileName  the Json file's name of you want to save
        @param listener  the work listener
        @return null
    */
    public void saveJsonAsyn(final String fileName, final SGWorkListener listener) {
        new Thread() {
            public void run() {
                String info = "save success";
                boolean isSucess = false;
                try {
                    GlobalGraph globalGraph = render.lockGlobal();
                    // effectRect is computed only when it is missing and the graph has children,
                    // so an empty graph is saved without one.
                    if (globalGraph.graphInfo.effectRect == null && globalGraph
                            .children.size() > 0) {
                        globalGraph.graphInfo.effectRect = globalGraph.computeEffectRect();
                    }
                    globalGraph.saveToFile(fileName);
                    isSucess = true;
                } catch (Exception e) {
                    info = "SGGLViewsaveJsonAsyn()" + e.toString();
                } finally {
                    render.unlockGlobal();
                }
                // A failed save is reported as a failure with its exception. The listener is
                // called without a null check.
                listener.done(isSucess, info);
            }
        }.start();
    }

    /*
       set the background color
       @param color  the clear color
       @return null
    */
    public void setClearColor(int color) {
        render.clearColor = color;
    }

    /*
       the util function
       @return the value [the effect path]
    */
    public String getEffectPath() throws SGException {
        // This reads the graph without taking the lock.
        GlobalGraph globalGraph = render.getGlobalUnsafe();

        if (globalGraph == null) {
            throw new SGException("SGGLView:getEffectPath() exception! [global == null]");
        }
        // An empty basePath is reported as an error, not returned.
        if (globalGraph.basePath.length() == 0) {
            throw new SGException("SGGLView:getEffectPath() exception! [globalGraph.getEffectRoot().length() == 0]");
        }
        return render.getGlobalUnsafe().basePath;
    }

    /*
    the util function
    @param null
    @return the value [the Json file's name of the effect]
    */
    public String getJsonFileName() {
        GlobalGraph globalGraph = render.getGlobalUnsafe();
        return globalGraph.fileName;
    }

    /*
    is MP4， about the video
       @param null
       @return the value ["true": mp4；"false": no mp4]
    */
    public boolean exportTypeIsMp4() {
        GlobalGraph globalGraph = render.lockGlobal();
        // A graph counts as mp4 export when its duration is positive, as set by the gif and mp4
        // loads in SGMediaBrowser.
        boolean isMp4 = (globalGraph.graphInfo != null)
                && (globalGraph.graphInfo.durationMillis > 0);
        render.unlockGlobal();
        return isMp4;
    }

    /*
      getModelList。
      @param null
      @return the value  [SGModelList -- class]
    */
    public SGModelList getModelList() {
        return render.modelList;
    }

    /*
    getPlayManager
    @param null
    @return the value  [SGPlayerManager -- class]
    */
    public SGPlayerManager getPlayManager() {
        return render.playerManager;
    }
}
