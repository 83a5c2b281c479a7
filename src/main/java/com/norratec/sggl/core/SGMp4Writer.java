package com.norratec.sggl.core;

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

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes the frames drawn in an offscreen EGL pbuffer to an H.264 MP4: each frame is read back,
 * converted to NV12 and fed to a MediaCodec encoder, and MediaMuxer writes the video with the
 * audio track of another file when there is one. All calls are made on the thread that draws.
 */
public class SGMp4Writer {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    /* the frame size, even as H.264 wants it */
    public final int width;
    public final int height;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaExtractor audioExtractor;
    private MediaFormat audioFormat;
    private boolean muxerStarted;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer rgba;
    private byte[] pixels;
    private byte[] yuv;

    public SGMp4Writer(int width, int height) {
        this.width = Math.max(2, width / 2 * 2);
        this.height = Math.max(2, height / 2 * 2);
    }

    /* makes a pbuffer of the frame size current on this thread, for the frames to be drawn in */
    public void setupEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new SGException("SGMp4Writer: no EGL display");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1) {
            throw new SGException("SGMp4Writer: no EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == null
                || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new SGException("SGMp4Writer: no EGL context");
        }
    }

    /* starts the encoder and the muxer on outPath; the first audio track of soundPath (null: none) goes in too */
    public void start(String outPath, int frameRate, String soundPath) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(width * height * frameRate / 4, 500000));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        audioFormat = (soundPath != null) ? openSound(soundPath) : null;

        rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        pixels = new byte[width * height * 4];
        yuv = new byte[width * height * 3 / 2];
    }

    /* encodes the frame drawn in the pbuffer, shown at timeUs */
    public void writeFrame(long timeUs) {
        rgba.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        rgba.get(pixels);
        toNv12(pixels, yuv, width, height);
        int index = inputBuffer();
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        input.put(yuv);
        encoder.queueInputBuffer(index, 0, yuv.length, timeUs, 0);
        drain(0);
    }

    /* ends the video stream at timeUs; drain then gives its last frames */
    public void endVideo(long timeUs) {
        encoder.queueInputBuffer(inputBuffer(), 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /* true when the audio file has an audio track, which then has to be copied */
    public boolean hasAudio() {
        return audioTrack >= 0;
    }

    /* the audio track's duration, 0 when it names none */
    public long audioDurationUs() {
        return audioFormat.containsKey(MediaFormat.KEY_DURATION) ? audioFormat.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    /* completes the file, after the video's end is drained and the audio copied */
    public void finish() {
        muxerStarted = false;
        muxer.stop();
    }

    /* moves the encoded output to the muxer; true at the end of the stream */
    public boolean drain(long timeoutUs) {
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

    /* copies the audio samples once from the file's start, shifted by startUs, up to endUs */
    public void copyAudio(long startUs, long endUs) {
        int size = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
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
            info.set(0, n, timeUs, audioExtractor.getSampleFlags());
            muxer.writeSampleData(audioTrack, buffer, info);
            audioExtractor.advance();
        }
    }

    private int inputBuffer() {
        int index;
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(TIMEOUT_US);
        }
        return index;
    }

    /* the format of the first audio track of path, null when it has none */
    private MediaFormat openSound(String path) {
        try {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(path);
            return selectTrack(audioExtractor, "audio/");
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    /* selects the extractor's first track whose mime type starts with prefix; its format, or null */
    public static MediaFormat selectTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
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

    /* releases the codec, the muxer, the audio file and the EGL context; the file stays as written */
    public void release() {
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
