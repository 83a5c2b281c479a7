package com.norratec.sggl.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import effect.AudioPlayer;
import effect.GlobalGraph;
import effect.GraphInfo;

import geometry.Rect2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Exports a video effect graph (json) to an H.264 MP4: the graph is drawn frame by frame by an
 * SGRenderer in an offscreen EGL context, the pixels are read back, converted to NV12 and fed to a
 * MediaCodec encoder, and MediaMuxer writes the video with the graph's background sound.
 * The listener is called on the export thread.
 */
public class SGEffectToMp4 {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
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

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SGRenderer renderer;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaExtractor audioExtractor;
    private boolean muxerStarted;
    private int videoTrack = -1;
    private int audioTrack = -1;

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
        height = Math.max(2, height / 2 * 2);
        int frameRate = (int) Math.max(1, info.frameRate);
        int frameCount = (int) Math.max(1, (info.durationMillis * frameRate + 999) / 1000);

        // the export muxes the sound itself, the graph does not play it
        AudioPlayer sound = graph.bgAudio;
        graph.bgAudio = null;

        setupEgl(width, height);
        renderer = new SGRenderer(context);
        FrameClock clock = new FrameClock();
        clock.renderer = renderer;
        renderer.playerManager = clock;
        renderer.onSurfaceCreated(null, null);
        graph.init(renderer);
        renderer.onSurfaceChanged(null, width, height);
        clock.start();

        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(width * height * frameRate / 4, 500000));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat audioFormat = (sound != null) ? openSound(graph.basePath + sound.path) : null;

        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        byte[] pixels = new byte[width * height * 4];
        byte[] yuv = new byte[width * height * 3 / 2];
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int lastPercent = -1;
        for (int i = 0; i <= frameCount; i++) {
            if (cancelRequested) {
                return false;
            }
            int index;
            while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                drain(bufferInfo, audioFormat, TIMEOUT_US);
            }
            long timeUs = i * 1000000L / frameRate;
            if (i == frameCount) {
                encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            }
            clock.frameMillis = timeUs / 1000;
            renderer.onDrawFrame(null);
            rgba.clear();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
            rgba.get(pixels);
            toNv12(pixels, yuv, width, height);
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.put(yuv);
            encoder.queueInputBuffer(index, 0, yuv.length, timeUs, 0);
            drain(bufferInfo, audioFormat, 0);

            int percent = (i + 1) * 100 / frameCount;
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.progressUpdate(percent, "Mp4 export");
            }
        }
        while (!drain(bufferInfo, audioFormat, TIMEOUT_US)) {
            if (cancelRequested) {
                return false;
            }
        }
        if (audioTrack >= 0) {
            copySound(sound, audioFormat, info.durationMillis * 1000);
        }
        muxerStarted = false;
        muxer.stop();
        return !cancelRequested;
    }

    private void setupEgl(int width, int height) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new SGException("SGEffectToMp4: no EGL display");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1) {
            throw new SGException("SGEffectToMp4: no EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == null
                || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new SGException("SGEffectToMp4: no EGL context");
        }
    }

    /* the format of the first audio track of path, null when it has none */
    private MediaFormat openSound(String path) {
        try {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(path);
            for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioExtractor.selectTrack(i);
                    return format;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    /* moves the encoded output to the muxer; true at the end of the stream */
    private boolean drain(MediaCodec.BufferInfo bufferInfo, MediaFormat audioFormat, long timeoutUs) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    audioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer output = encoder.getOutputBuffer(index);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                output.position(bufferInfo.offset);
                output.limit(bufferInfo.offset + bufferInfo.size);
                muxer.writeSampleData(videoTrack, output, bufferInfo);
            }
            encoder.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    /* copies the sound's samples from its begin time, numberCycles times, up to the video's end */
    private void copySound(AudioPlayer sound, MediaFormat format, long endUs) {
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long startUs = sound.beginTime * 1000;
        for (int cycle = 0; cycle < sound.numberCycles && startUs < endUs && !cancelRequested; cycle++) {
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (true) {
                buffer.clear();
                int n = audioExtractor.readSampleData(buffer, 0);
                long timeUs = startUs + audioExtractor.getSampleTime();
                if (n < 0 || timeUs >= endUs) {
                    break;
                }
                buffer.position(0);
                buffer.limit(n);
                bufferInfo.set(0, n, timeUs, audioExtractor.getSampleFlags());
                muxer.writeSampleData(audioTrack, buffer, bufferInfo);
                audioExtractor.advance();
            }
            if (durationUs <= 0) {
                break;
            }
            startUs += durationUs;
        }
    }

    private void toNv12(byte[] rgba, byte[] yuv, int width, int height) {
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            // glReadPixels gives the bottom row first
            int row = (height - 1 - j) * width * 4;
            for (int i = 0; i < width; i++) {
                int p = row + i * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.toString();
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                e.toString();
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        if (renderer != null) {
            try {
                renderer.finish();
            } catch (Exception e) {
                e.toString();
            }
            renderer = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        videoTrack = -1;
        audioTrack = -1;
    }
}
