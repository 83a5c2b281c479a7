package com.syneno.photo.effects.cutouteffect.video.render;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Draws the frames of a video through a GPUImage filter. The frames arrive in a SurfaceTexture on
 * an external OES texture, which is bound on unit 0 as the filter's first input. As the renderer of
 * EffectVideoView it plays the video itself, looping, in real time; RecordRenderThread has its
 * own decoder draw into createSurface(). The player is released on whichever thread asks, so the
 * calls are synchronized.
 */
public class MovieRenderer implements IMovieRenderer {

    /** Where the video is: only a file path on storage is used. */
    public enum VideoLocationType {
        SDCard
    }

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer textureBuffer = floatBuffer(new float[8]);
    private final float[] textureMatrix = new float[16];
    private GPUImageFilter filter;
    private String videoPath;
    private int textureId = OpenGlUtils.NO_TEXTURE;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer player;

    public void setVideo(String path) {
        videoPath = path;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Makes the OES texture, its SurfaceTexture and the filter in the current GL context, and
     * returns the Surface a decoder draws the frames into.
     */
    public Surface createSurface() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        // A new context: the filter's program and its second texture are made again in it.
        filter.destroy();
        filter.ifNeedInit();
        return surface;
    }

    /**
     * A new GL context (also after one was lost): the video plays from its start, looping.
     */
    @Override
    public synchronized void surfaceCreated() {
        surfaceDestroy();
        createSurface();
        try {
            player = new MediaPlayer();
            player.setDataSource(videoPath);
            player.setSurface(surface);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // An unreadable video shows the filter over black.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        filter.onOutputSizeChanged(width, height);
    }

    /**
     * Takes the latest frame into the texture and draws it through the filter.
     */
    @Override
    public synchronized void doFrame() {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureMatrix);
        // The filter's vertex shader takes no texture matrix, so the corners' coordinates are
        // transformed here (in CUBE's order).
        for (int i = 0; i < 4; i++) {
            float s = i % 2;
            float t = i / 2;
            textureBuffer.put(2 * i, textureMatrix[0] * s + textureMatrix[4] * t + textureMatrix[12]);
            textureBuffer.put(2 * i + 1, textureMatrix[1] * s + textureMatrix[5] * t + textureMatrix[13]);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // GPUImageFilter binds only 2D textures: the OES texture is bound here and the filter
        // draws with NO_TEXTURE, its sampler reading unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        filter.onDraw(OpenGlUtils.NO_TEXTURE, cubeBuffer, textureBuffer);
    }

    /**
     * Releases the player and the SurfaceTexture. The texture and the filter's program go with the
     * GL context.
     */
    @Override
    public synchronized void surfaceDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public synchronized void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (player != null) {
            player.start();
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
