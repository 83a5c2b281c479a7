/*
 * Renders a scene graph into a GLSurfaceView: each frame draws the global graph into an offscreen
 * framebuffer, then copies that texture onto the screen. When an export is pending, the scene is
 * rendered a second time into another framebuffer, whose pixels are read back and written to an
 * image file. The GL callbacks set the order: onSurfaceCreated builds the quad renderer,
 * onSurfaceChanged sizes the viewport and both framebuffers, and onDrawFrame draws unless the
 * player manager reports PLAYSTATE_NOTPLAY. UI-thread calls such as setGlobal, saveFrame and
 * finish share the graph and the pending export with the GL thread through one ReentrantLock,
 * taken by lockGlobal and released by unlockGlobal.
 */
package com.norratec.sggl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import geometry.Matrix2;
import geometry.Rect2;

import effect.GlobalGraph;
import effect.SceneNode;

import render.ExportParams;
import render.FrameBuffer;
import render.GlUtils;
import render.SquareRender;
import render.Viewport;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * global对象需要加锁，以防在setGlobal()时同时对其进行渲染
 */
public class SGRenderer implements GLSurfaceView.Renderer {

    public static String sdkLicense = "";

    /* 清屏颜色 */
    public int clearColor;

    /**
     * Set once by the constructor and handed to the SquareRender built in onSurfaceCreated.
     */
    public Context context;

    /*自开发视频全局对象，提供渲染
     确保它仅仅在GL线程的渲染中被使用！
     如果在UI线程中使用，请用lockGlobal(),注意用完后一定要
     调用unlockGlobal()函数
    */
    public GlobalGraph globalGraph = null;

    /* 用于绘制矩形纹理 */
    public SquareRender textureRenderer = null;

    /* 用于缓存每帧图像 */
    public FrameBuffer fbo = new FrameBuffer();
    /* 用于缓存每帧图像 */
    public FrameBuffer fboRender = new FrameBuffer();

    /* 负责图形播放和定时时钟分发 */
    public SGPlayerManager playerManager = new SGPlayerManager();

    /* 渲染视窗，里面负责两个矩阵的运算 */
    public Viewport viewport = null;
    /* 选中的元素 */
    public SceneNode selectedGraph = null;
    /* 导出当前帧,不为null时导出当前帧 */
    public ExportParams pendingSave = null;

    /* 图元列表 */
    public SGModelList modelList = new SGModelList(this);

    public Context getContext() { return context; }

    /* 直接就是在一个GL线程中绘制这个图元对象 */
    public void drawFrame(GL10 gl, int viewWidth, int viewHeight) {

        // Color.red/green/blue give 0–255 channels of the packed int, and dividing by 255 maps
        // them to the 0–1 range glClearColor takes; for example a red channel of 0x33 (51) becomes
        // 0.2. The alpha channel of clearColor is ignored and 1.0 is used.
        float red = (float) Color.red(clearColor) / 255.0f;
        float green = (float) Color.green(clearColor) / 255.0f;
        float blue = (float) Color.blue(clearColor) / 255.0f;
        GLES20.glClearColor(red, green, blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The exporter's effectRect limits the drawn area, and the whole viewport is drawn when it
        // is null. globalGraph must be non-null here (onDrawFrame checks this), and viewport must
        // exist (onSurfaceChanged creates it).
        Rect2 effectRect = globalGraph.graphInfo.effectRect;
        Rect2 drawRect = (effectRect != null) ? effectRect : viewport.getBounds();

        Rect2 bounds = viewport.getBounds();
        // Converts drawRect from viewport units into 0–1 texture units by offsetting by the bounds
        // origin and dividing by the bounds size. For example, bounds (0,0)-(1000,2000) with
        // drawRect (100,200)-(600,1200) give texRect (0.1,0.1)-(0.6,0.6). The trailing zero
        // translation leaves the result unchanged.
        Rect2 texRect = Matrix2
                .translate(-bounds.minX, -bounds.minY)
                .multiply(Matrix2.scale(1.0f/ bounds.width(), 1.0f/ bounds.height()))
                .multiply(Matrix2.translate(0.0f, 0.0f))
                .mapRect(drawRect);

        //将图像保存到FBO中
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.framebuffers[0]);
        // The texture is attached again every frame, so the clear and render that follow land in
        // fbo's texture rather than on screen.
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                fbo.textures[0],
                0);
        // The first glClear only cleared the default framebuffer. This one clears the offscreen
        // texture to the same clearColor so the previous frame's scene does not remain underneath.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        //绘制到纹理，翻转
        Matrix2 flip = Matrix2.scale(1.0f, -1.0f);
        // The projection is multiplied by a vertical flip, so the scene is stored upside down in
        // the texture. The screen pass below uses flip=false, so the orientation on screen depends
        // on this flip.
        globalGraph.render(viewport.projection.multiply(flip));

        // 解绑 FBO，恢复到默认帧缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The screen pass then samples only the texRect part of the texture and places it at
        // drawRect under the plain projection, with no blending, full alpha and program 0.
        GlUtils.checkEglError("SGRenderer:drawFrame():fbo Render");
        //将FBO的color绘制到屏幕上
        drawTexture(fbo.textures[0],
                texRect,
                viewport.projection,
                drawRect,
                SGBlendMode.NONE,
                false,
                1.0f,
                0);

        // The frame on screen is already complete at this point. A request left by saveFrame only
        // adds a second render into fboRender for the file, so exporting never changes what is
        // displayed.
        GlUtils.checkEglError("SGRenderer:drawFrame():fbo to screen");

        //如果没有需要保存的就正常绘制，然后直接返回
        if (pendingSave == null) return;

        //保存当前帧
        drawFrameBuffer(viewWidth, viewHeight, texRect);
    }

    /**
     * finish sets this field to null.
     */
    public FrameBuffer getFboRender() {
        return fboRender;
    }

    /**
     * Called from drawFrame on the GL thread while onDrawFrame holds the lock, so saveFrame cannot
     * replace pendingSave between reading it and clearing it. Reads back the drawRect region as
     * RGBA bytes, encodes them with the requested format and quality, and reports the outcome to
     * the listener.
     */
    private void drawFrameBuffer(int width, int height,
                                 Rect2 texRect) {

        // The flipped scene is drawn into the save FBO, not over the frame on screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboRender.framebuffers[0]);
        // Clears fboRender so pixels from an earlier export do not show where the scene draws
        // nothing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        globalGraph.render(viewport.projection.multiply(Matrix2.scale(1.0f, -1.0f)));

        // 获取视窗中的像素区域
        Matrix2 wndMatrix = Matrix2.scale(width, height);
        // texRect is in 0–1 units of the view, so scaling by the view size gives the pixel
        // rectangle to read. For example, (0.1,0.1)-(0.6,0.6) in a 1000x2000 view becomes
        // (100,200)-(600,1200).
        Rect2 drawWndRect = wndMatrix.mapRect(texRect);

        // Captured once so the listener, path, format and quality all come from the same request
        // that is cleared at the end.
        ExportParams params = pendingSave;

        // The casts truncate toward zero, so 100.7 becomes 100.
        int x = (int) drawWndRect.minX;
        int y = (int) drawWndRect.minY;
        int w = (int) drawWndRect.width();
        int h = (int) drawWndRect.height();
        // 宽高按4对齐
        int alignedWidth = w / 4 * 4;
        int alignedHeight = h / 4 * 4;

        // 读取像素
        ByteBuffer buffer = ByteBuffer.allocate(alignedWidth * alignedHeight * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(0);
        // Reads from fboRender while it is still bound, before the default framebuffer is
        // restored.
        GLES20.glReadPixels(x, y, alignedWidth, alignedHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        try {
            OutputStream stream = null;
            try {
                // Rewinding sets the position to byte 0 so copyPixelsFromBuffer starts at the
                // first pixel.
                buffer.rewind();
                Bitmap bitmap = Bitmap.createBitmap(alignedWidth, alignedHeight, Bitmap.Config.ARGB_8888);
                // ARGB_8888 bitmaps hold four bytes per pixel in R,G,B,A memory order, the same
                // order as the bytes read from GL, so they are copied without conversion.
                bitmap.copyPixelsFromBuffer(buffer);
                // params.path is used exactly as given; the graph's basePath is not prepended.
                stream = new BufferedOutputStream(new FileOutputStream(params.path));
                bitmap.compress(params.format, params.quality, stream);
                bitmap.recycle();
            } finally {
                // The stream is closed even when compress throws. An exception from close itself
                // reaches the outer catch and is reported as a failure.
                if (stream != null) {
                    stream.close();
                }
            }
            // Success is reported only after the file is closed. Any exception from creating the
            // bitmap, opening the file, encoding or closing reports FALSE, with the path and the
            // exception text.
            params.listener.done(Boolean.TRUE, "Image save success!");
        } catch (Exception e) {
            params.listener.done(Boolean.FALSE,
                    "Frame save failed! Path=" + params.path + "exception=" + e.toString());
        }
        buffer.clear();

        int eglError = EGL14.eglGetError();
        if (eglError != EGL14.EGL_SUCCESS) {
            GLUtils.getEGLErrorString(eglError);
            Integer.toHexString(eglError);
        }

        // The request is cleared after every attempt, successful or not, so each saveFrame call
        // produces at most one export.
        pendingSave = null;
    }

    /**
     * Starts with an empty graph named "global" so onDrawFrame has something to draw before
     * setGlobal runs, and links the player manager back to this renderer.
     */
    public SGRenderer(Context context) {
        this.context = context;
        this.globalGraph = new GlobalGraph();
        this.globalGraph.name = "global";
        this.playerManager.renderer = this;
    }

    /**
     * Returns the graph without taking the lock. AudioPlayer and GifGraph read its basePath this
     * way.
     */
    public GlobalGraph getGlobalUnsafe() {
        return globalGraph;
    }
    //对当前正在播放的或渲染的global进行加锁
    public Lock lock = new ReentrantLock();
    /**
     * Blocks until the lock is free, and each call must be paired with unlockGlobal. Because the
     * lock is reentrant, a thread that already holds it, such as the GL thread inside onDrawFrame,
     * can call setGlobal or saveFrame without blocking itself.
     */
    public GlobalGraph lockGlobal() {
        lock.lock();
        return globalGraph;
    }

    public void unlockGlobal() {
        lock.unlock();
    }


    /**
     * GL接口
     **/
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL objects need the current context, which exists from this callback on. Every
        // drawTexture and drawColorSquare call depends on this renderer.
        this.textureRenderer = new SquareRender(this.context, 1.0f, 1.0f);

        // 关闭深度测试
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        // The Viewport is created once and reused on later size changes.
        if (viewport == null)
            viewport = new Viewport();

        viewport.viewWidth = width;
        viewport.viewHeight = height;

        //坐标轴朝上
        Matrix2 o2c = Matrix2
                .scale(1.0f, -1.0f)
                .multiply(Matrix2.translate(1.0f, 1.0f))
                .multiply(Matrix2.scale(0.5f*width, 0.5f*height));

        // Maps the -1..1 range to pixels with y flipped: x -1→0 and 1→width, y 1→0 and -1→height.
        // For example, on a 1000x2000 surface (0,0) goes to (500,1000).
        viewport.matrix = o2c;
        // Runs after the new size and matrix are set, so the update sees the current dimensions.
        viewport.update(globalGraph);

        //创建帧缓冲
        fbo.create(width, height);
        // Both framebuffers are recreated at the surface size, so an export can read at most the
        // view's pixel area.
        fboRender.create(width, height);
    }

    /**
     * While the play state is PLAYSTATE_NOTPLAY, both drawing and renderTick are skipped.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {

        //播放状态为0时不渲染
        if (playerManager.getPlayState() == SGPlayerManager.PLAYSTATE_NOTPLAY)
            return;

        // The lock is held for the whole draw, including any export, so setGlobal, saveFrame and
        // finish on other threads wait for the frame to finish.
        GlobalGraph g = lockGlobal();
        // setGlobal may have installed null. The lock still has to be released before returning.
        if (g == null) {
            unlockGlobal();
            return;
        }

        try {
            // Exceptions from drawing are caught so the finally block always releases the lock.
            drawFrame(glUnused, (int) viewport.viewWidth, (int) viewport.viewHeight);
        } catch (Exception e) {
            e.toString();
        } finally {
            // renderTick runs after the lock is released, once per pass that reached drawFrame
            // (even if drawing threw), but not when the graph was null.
            unlockGlobal();
        }
        //触发时间戳改变事件
        playerManager.renderTick();
    }

    /**
     * 上层UI接口
     **/
    public void setGlobal(GlobalGraph global) {
        // The swap happens under the lock so the GL thread never renders a graph while it is being
        // destroyed. If destroy throws SGException, the exception is ignored and the new graph is
        // still installed.
        lockGlobal();

        SceneNode oldGlobal = this.globalGraph;
        if (oldGlobal != null) {
            try {
                oldGlobal.destroy();
                this.globalGraph = null;
            } catch (SGException e) {
            }
        }
        this.globalGraph = global;

        unlockGlobal();
    }


    public void saveFrame(
            String filePath,
            Bitmap.CompressFormat bmpFormat,
            int quality,
            SGWorkListener completion) {
        // Only records the request; the file is written on the GL thread during the next frame
        // that is drawn, and completion is called from there. A second call before that frame
        // replaces the first request, whose listener is then never called. Nothing is written
        // while the play state is PLAYSTATE_NOTPLAY.
        lockGlobal();

        ExportParams params = new ExportParams();
        pendingSave = params;
        params.listener = completion;
        params.path = filePath;
        params.format = bmpFormat;
        params.quality = quality;

        unlockGlobal();
    }

    public void saveMp4(String filePath, SGWorkListener completion) {
    }

    /**
     * The graph is destroyed under the lock and must be non-null. Both framebuffers are then
     * released outside the lock, and their fields are set to null.
     */
    public void finish() {
        lockGlobal();
        try {
            globalGraph.destroy();
        }
        finally {
            unlockGlobal();
        }

        if (fbo != null) {
            fbo.release();
            fbo = null;
        }

        if (fboRender != null) {
            fboRender.release();
            fboRender = null;
        }
    }

    /**--------------------  绘图接口
     * 提供给外面的接口，这些方法只能在GL线程中使用
     * 必须确保它在onDrawFrame()、onSurfaceChanged()、onSurfaceCreated过程中调用
     */
    public void drawTexture(int textureID,
                            Matrix2 matrix,
                            Rect2 drawRect,
                            SGBlendMode blendMode,
                            boolean flip,
                            float alpha,
                            int program) {
        // Samples the whole texture (0–1 in both directions). The overload below takes a
        // sub-rectangle instead, such as drawFrame's texRect.
        textureRenderer.draw(
                textureID,
                new Rect2(0, 0, 1, 1), //纹理坐标为整个纹理
                matrix,
                drawRect,
                blendMode,
                flip,
                alpha,
                program);

    }

    public void drawTexture(int textureID,
                            Rect2 textureRect,
                            Matrix2 matrix,
                            Rect2 drawRect,
                            SGBlendMode blendMode,
                            boolean flip,
                            float alpha,
                            int program) {
        // Passes every argument to SquareRender.draw; textureRect is the 0–1 part of the texture
        // that fills drawRect.
        textureRenderer.draw(
                textureID,
                textureRect,
                matrix,
                drawRect,
                blendMode,
                flip,
                alpha,
                program);
    }

    /**
     * Fills drawRect with one RGBA color (four floats, sent as vColor) by drawing the shared quad
     * with its colorProgram, with alpha blending enabled. Must run on the GL thread after
     * onSurfaceCreated.
     */
    public void drawColorSquare(
            Matrix2 modelMat,
            Rect2 drawRect,
            float [] color) {

        SquareRender quad = textureRenderer;

        // Scales by the rect size, moves to the rect origin, then applies modelMat. For example,
        // with drawRect (10,20)-(110,70) a unit-square corner at (1,1) lands at (110,70) before
        // modelMat.
        Matrix2 o2c = Matrix2
                .translate(-0.0f, -0.0f)
                .multiply(Matrix2.scale(drawRect.width() / 1.0f, drawRect.height() / 1.0f))
                .multiply(Matrix2.translate(drawRect.minX, drawRect.minY))
                .multiply(modelMat);


        int mProgram = quad.colorProgram;
        GLES20.glUseProgram(mProgram);
        // The attribute and uniform locations are looked up by name on every call. The vertices
        // are read as three floats each, with a 12-byte stride.
        int mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 12, quad.vertices);
        int mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);

        // 设置模型视图投影矩阵
        int mBaseMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        // The matrix is copied into 16 floats for the 4x4 uMVPMatrix uniform and passed
        // untransposed, as GLES 2.0 requires.
        float[] values = new float[16];
        o2c.getValues(values);
        GLES20.glUniformMatrix4fv(mBaseMatrixHandle, 1, false, values, 0);

        // 启用混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-alpha blending lets the background show through in proportion to the color's
        // alpha; an alpha of 0.5 shows it halfway.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, quad.indices.length, GLES20.GL_UNSIGNED_SHORT, quad.indexBuffer);
        // Blending is turned off again afterwards so later draws that do not set it are
        // unaffected.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
