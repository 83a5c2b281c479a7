package com.norratec.sggl.core;

import android.content.Context;

import effect.AudioPlayer;
import effect.GlobalGraph;
import effect.GraphInfo;

import geometry.Rect2;

import java.io.File;

/**
 * Exports a video effect graph (json) to an H.264 MP4: the graph is drawn frame by frame by an
 * SGRenderer in the offscreen EGL context of an SGMp4Writer, which encodes the frames and writes
 * them with the graph's background sound.
 * The listener is called on the export thread.
 */
public class SGEffectToMp4 {

    private static final long TIMEOUT_US = 10000;

    /* The player clock of the export: the time of the frame being drawn, not the wall clock */
    private static class FrameClock extends SGPlayerManager {
        long frameMillis = 0;

        @Override
        public long getGlobalTimeMillis() {
            return frameMillis;
        }
    }

    public Context context;
    private volatile boolean cancelRequested = false;

    private SGRenderer renderer;
    private SGMp4Writer writer;

    public SGEffectToMp4(Context context) {
        this.context = context;
    }

    /* stops a running export; it then ends in cancelled() */
    public void cancle() {
        cancelRequested = true;
    }

    public void exportAsyn(final String effectJsonPath, final String outMp4Path, final SGWorkListener listener) {
        cancelRequested = false;
        new Thread() {
            public void run() {
                boolean success = false;
                String info;
                try {
                    success = export(effectJsonPath, outMp4Path, listener);
                    info = success ? "Mp4 export success!" : "Mp4 export cancelled!";
                } catch (Exception e) {
                    info = "SGEffectToMp4:exportAsyn() " + e.toString();
                } finally {
                    release();
                }
                if (success) {
                    listener.done(true, info);
                    return;
                }
                if (outMp4Path != null) {
                    new File(outMp4Path).delete();
                }
                if (cancelRequested) {
                    listener.cancelled(info);
                } else {
                    listener.done(false, info);
                }
            }
        }.start();
    }

    /* true when written, false when cancelled; throws on failure */
    private boolean export(String jsonPath, String outPath, SGWorkListener listener) throws Exception {
        GlobalGraph graph = GlobalGraph.load(jsonPath);
        GraphInfo info = graph.graphInfo;

        // H.264 wants even sizes; without a height the effect rect gives the aspect
        int width = Math.max(2, info.widthPx / 2 * 2);
        int height = info.heightPx;
        if (height <= 0) {
            Rect2 rect = (info.effectRect != null) ? info.effectRect : graph.computeEffectRect();
            height = (rect != null && rect.width() > 0) ? Math.round(width * rect.height() / rect.width()) : width;
        }
        int frameRate = (int) Math.max(1, info.frameRate);
        int frameCount = (int) Math.max(1, (info.durationMillis * frameRate + 999) / 1000);

        // the export muxes the sound itself, the graph does not play it
        AudioPlayer sound = graph.bgAudio;
        graph.bgAudio = null;

        writer = new SGMp4Writer(width, height);
        writer.setupEgl();
        renderer = new SGRenderer(context);
        FrameClock clock = new FrameClock();
        clock.renderer = renderer;
        renderer.playerManager = clock;
        renderer.onSurfaceCreated(null, null);
        graph.init(renderer);
        renderer.onSurfaceChanged(null, writer.width, writer.height);
        clock.start();

        writer.start(outPath, frameRate, (sound != null) ? graph.basePath + sound.path : null);

        int lastPercent = -1;
        for (int i = 0; i < frameCount; i++) {
            if (cancelRequested) {
                return false;
            }
            long timeUs = i * 1000000L / frameRate;
            clock.frameMillis = timeUs / 1000;
            renderer.onDrawFrame(null);
            writer.writeFrame(timeUs);

            int percent = (i + 1) * 100 / frameCount;
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.progressUpdate(percent, "Mp4 export");
            }
        }
        if (cancelRequested) {
            return false;
        }
        writer.endVideo(frameCount * 1000000L / frameRate);
        while (!writer.drain(TIMEOUT_US)) {
            if (cancelRequested) {
                return false;
            }
        }
        if (writer.hasAudio()) {
            copySound(sound, info.durationMillis * 1000);
        }
        writer.finish();
        return !cancelRequested;
    }

    /* copies the sound's samples from its begin time, numberCycles times, up to the video's end */
    private void copySound(AudioPlayer sound, long endUs) {
        long durationUs = writer.audioDurationUs();
        long startUs = sound.beginTime * 1000;
        for (int cycle = 0; cycle < sound.numberCycles && startUs < endUs && !cancelRequested; cycle++) {
            writer.copyAudio(startUs, endUs);
            if (durationUs <= 0) {
                break;
            }
            startUs += durationUs;
        }
    }

    private void release() {
        if (renderer != null) {
            try {
                renderer.finish();
            } catch (Exception e) {
                e.toString();
            }
            renderer = null;
        }
        if (writer != null) {
            writer.release();
            writer = null;
        }
    }
}
