package com.syneno.photo.effects.cutouteffect.video.render;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.norratec.sggl.core.SGMp4Writer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Records a video through a GPUImage filter to an H.264 MP4 with the video's audio track. The
 * source is decoded into a MovieRenderer's SurfaceTexture, each frame is drawn through the filter
 * in the offscreen context of an SGMp4Writer, which encodes it. The recording goes one frame a
 * doFrameControl tick: a tick draws the frame the decoder gave at the tick before, so the frame
 * has reached the texture by then, and takes the next one from the decoder.
 */
public class RecordRenderThread extends Thread {

    private static final long TIMEOUT_US = 10000;

    /**
     * Hears the recording on its thread: value is the percent done, end is true once, when the
     * file is complete; a failure gives (false, -1).
     */
    public interface OnRecordingProgressListener {
        void onRecordingProgress(boolean end, int value);
    }

    private final MovieRenderer renderer = new MovieRenderer();
    private final Semaphore ticks = new Semaphore(0);
    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private volatile boolean quit;
    private volatile boolean stop;
    private OnRecordingProgressListener listener;
    private String videoPath;
    private MediaFormat videoFormat;
    private File outputFile;
    private int outputWidth;
    private int outputHeight;
    private int frameRate = 30;
    private long frameTotal = 1;
    private long frames;
    private boolean inputEnded;
    private boolean decoderEnded;
    private boolean framePending;
    private MediaCodec decoder;
    private SGMp4Writer writer;

    public RecordRenderThread(Context context) {
        super("RecordRenderThread");
    }

    /**
     * Opens the video and reads its frame rate and length; a video that can't be read fails the
     * recording when it starts.
     */
    public void setVideo(String path, MovieRenderer.VideoLocationType type) {
        videoPath = path;
        try {
            extractor.setDataSource(path);
            videoFormat = SGMp4Writer.selectTrack(extractor, "video/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = Math.max(1, videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            frameTotal = Math.max(1, videoFormat.getLong(MediaFormat.KEY_DURATION) * frameRate / 1000000);
        }
    }

    public void setOutputTempleFile(File file) {
        outputFile = file;
    }

    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setRecordingProgressListener(OnRecordingProgressListener listener) {
        this.listener = listener;
    }

    /** The video's frame interval in ms, the period of the ticks. */
    public long getFrameInterval() {
        return Math.max(1, 1000 / frameRate);
    }

    /** A tick: the recording does its next frame. */
    public void doFrameControl(long nanoTime) {
        ticks.release();
    }

    public void startRecord() {
        start();
    }

    /** Ends the recording early: the file holds the frames done so far. */
    public void stopRecord() {
        stop = true;
    }

    /** Ends the thread; a recording not yet complete is dropped. */
    public void sendQuit() {
        quit = true;
        ticks.release();
    }

    @Override
    public void run() {
        boolean complete = false;
        try {
            open();
            while (!complete) {
                ticks.acquire();
                if (quit) {
                    break;
                }
                complete = step();
            }
            if (complete) {
                long endUs = frames * 1000000L / frameRate;
                writer.endVideo(endUs);
                while (!writer.drain(TIMEOUT_US)) {
                    // the encoder's last frames
                }
                if (writer.hasAudio()) {
                    writer.copyAudio(0, endUs);
                }
                writer.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            complete = false;
        }
        release();
        if (complete) {
            report(true, 100);
        } else {
            outputFile.delete();
            if (!quit) {
                report(false, -1);
            }
        }
    }

    private void open() throws IOException {
        if (videoFormat == null) {
            throw new IOException("RecordRenderThread: no video track in " + videoPath);
        }
        writer = new SGMp4Writer(outputWidth, outputHeight);
        writer.setupEgl();
        Surface surface = renderer.createSurface();
        renderer.surfaceChanged(writer.width, writer.height);
        decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(videoFormat, surface, null, 0);
        decoder.start();
        writer.start(outputFile.getPath(), frameRate, videoPath);
    }

    /* one tick's work; true when every frame of the video is encoded */
    private boolean step() {
        if (framePending) {
            renderer.doFrame();
            writer.writeFrame(frames * 1000000L / frameRate);
            frames++;
            framePending = false;
            report(false, (int) Math.min(100, frames * 100 / frameTotal));
        }
        if (!decoderEnded && !stop) {
            feedDecoder();
            int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index >= 0) {
                decoderEnded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                framePending = info.size > 0;
                decoder.releaseOutputBuffer(index, framePending);
            }
        }
        return (decoderEnded || stop) && !framePending;
    }

    /* hands the decoder the samples it has room for, then the end of the stream */
    private void feedDecoder() {
        int index;
        while (!inputEnded && (index = decoder.dequeueInputBuffer(0)) >= 0) {
            ByteBuffer buffer = decoder.getInputBuffer(index);
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            } else {
                decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                extractor.advance();
            }
        }
    }

    private void report(boolean end, int value) {
        if (listener != null) {
            listener.onRecordingProgress(end, value);
        }
    }

    private void release() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception e) {
                e.toString();
            }
            decoder.release();
            decoder = null;
        }
        extractor.release();
        renderer.surfaceDestroy();
        if (writer != null) {
            writer.release();
            writer = null;
        }
    }
}
