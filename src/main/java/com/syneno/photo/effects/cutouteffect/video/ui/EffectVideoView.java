package com.syneno.photo.effects.cutouteffect.video.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.syneno.photo.effects.cutouteffect.video.render.MovieRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Plays a video through a GPUImage filter, looping: a GLSurfaceView (GLES 2) whose GL thread runs
 * a MovieRenderer.
 */
public class EffectVideoView extends GLSurfaceView {

    private final MovieRenderer renderer = new MovieRenderer();

    public EffectVideoView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // Keeps the texture and the player's frames across a pause where the device allows it.
        setPreserveEGLContextOnPause(true);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.surfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.surfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.doFrame();
            }
        });
    }

    /** Sets the video file; it plays once the view has its surface. */
    public void setVideo(String path, MovieRenderer.VideoLocationType type) {
        renderer.setVideo(path);
    }

    /** Sets the filter, before the view is attached. */
    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.resume();
    }

    /** Releases the player. */
    public void onDestroy() {
        renderer.surfaceDestroy();
    }
}
