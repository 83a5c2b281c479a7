/*
 * Plays the audio track of a media file in step with the renderer's play clock. start picks the
 * first audio track, sets up a MediaCodec decoder and a streaming AudioTrack, builds a
 * FrameIndexer timer and starts a background thread. While the manager reports PLAYSTATE_PLAYING,
 * that thread feeds compressed samples to the decoder and writes decoded PCM only once the global
 * time passes the timer's position, moving to the next cycle when output ends. Other threads
 * request a jump by setting seekTarget, which the thread applies at the end of a loop pass; stop
 * waits for the thread to end and then releases codec, extractor and track.
 */
package effect;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.norratec.sggl.core.SGException;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGRenderer;

import render.FrameIndexer;

import java.nio.ByteBuffer;

public class AudioPlayer {

    /**
     * Passed to FrameIndexer in start, together with the track duration; GlobalGraph fills these
     * from its bgSound JSON.
     */
    public long beginTime = 0L;
    public int numberCycles = 1;

    /**
     * Relative to the global graph's basePath, which start prepends.
     */
    public String path;

    public SGRenderer renderer = null;
    public MediaCodec decoder;
    public MediaExtractor extractor;
    public AudioTrack audioTrack;

    public int sampleRate = 0;
    /**
     * Converted from the format's microseconds; 3,500,000 µs gives 3500.
     */
    public long durationMs = 0;
    /**
     * inputEnded is set once end of stream has been queued to the decoder, and outputEnded once
     * the decoder returns it. seekTo resets both so decoding starts again.
     */
    public boolean inputEnded = false;
    public boolean outputEnded = false;

    /* 音频数据解码线程 */
    public Thread feedThread;
    /**
     * Set by stop; the feed thread checks it at the top of every pass.
     */
    public boolean stopRequested;

    /* 定时器，以同步音频为主 */
    public long seekTarget = -1;
    /**
     * A seekTarget of -1 means no pending seek; any other value is a global time in milliseconds
     * passed to timer.seek. timer is null until start creates it.
     */
    public FrameIndexer timer = null;

    /* 设置默认值并创建解码线程 */
    public AudioPlayer() {
        this.renderer = null;
        this.sampleRate = 0;
        this.durationMs = 0;
        this.inputEnded = false;
        this.outputEnded = false;
        this.seekTarget = -1;
        this.timer = null;
        this.stopRequested = false;

        // Created here but started only by start, after renderer, decoder and timer exist.
        feedThread = new Thread() {
            public void run() {
                try {

                    // Ends the thread at once if the renderer has no player manager.
                    if (renderer.playerManager==null)
                        return;

                    // 播放循环
                    while (!stopRequested && !Thread.interrupted()){

                        // Decoding happens only in the playing state. In any other state each pass
                        // sleeps 10 ms, so pausing also pauses decoding while pending seeks are
                        // still applied.
                        if (renderer.playerManager.getPlayState() == SGPlayerManager.PLAYSTATE_PLAYING){

                            // 音频进行播放
                            if (!inputEnded)
                                feedInput();

                            // 输出未结束
                            if (!outputEnded) {

                                // 播放时间超过当前音频时间时才输出数据
                                long curMillis = renderer.playerManager.getGlobalTimeMillis();
                                // The gate is the cycle start (frameIndex*duration + beginTime)
                                // plus the last written presentation time. For example, frameIndex
                                // 1, duration 3000, beginTime 500 and frameOffset 1200 give 4700,
                                // so data is written only after the clock passes 4700 ms.
                                if (curMillis > timer.frameIndex * timer.duration + timer.beginTime + timer.frameOffset) {
                                     drainOutput();
                                }
                                else {
                                    Thread.sleep(10);
                                }
                            }
                            else {
                                // 启动循环播放流程
                                if (timer.frameIndex != (timer.count - 1)) {
                                    // After end of output, the next cycle restarts from offset 0
                                    // by flushing the decoder and rewinding the extractor. On the
                                    // last cycle (frameIndex count-1) the thread only idles.
                                    timer.frameIndex++;
                                    timer.frameOffset = 0;
                                    seekTo(timer.frameOffset);
                                }
                                else {
                                    Thread.sleep(10);
                                }
                            }
                        }
                        else {
                            // 未在播放，则释放CPU
                            Thread.sleep(10);
                        }

                        // seek到指定时间戳
                        if (seekTarget != -1) {
                            // Runs at the end of every pass, whatever the play state: after
                            // timer.seek, the decoder and extractor are repositioned to
                            // timer.frameOffset and the request is cleared.
                            timer.seek(seekTarget);
                            seekTo(timer.frameOffset);
                            seekTarget = -1;
                        }
                    }
                }
                catch (InterruptedException e){
                    // 正常结束线程
                }
                catch (Exception e){
                    // An InterruptedException from a sleep ends the thread quietly; any other
                    // exception also ends the loop.
                    e.toString();
                }
            }
        };
    }

    /** 构建完默认设置，就可以开始初始化它了 */
    public void start(SGRenderer renderer) throws SGException {

        // renderer must be set first because the data source path is built from its graph's
        // basePath. Only the first track whose MIME type starts with "audio/" is used. start can
        // run once per instance, since a Thread can be started only once.
        this.renderer = renderer;

        /** 获取解码器 */
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(this.renderer.getGlobalUnsafe().basePath + path);

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    this.durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    decoder = MediaCodec.createDecoderByType(mime);
                    // No output surface is given, so decoded PCM comes back in output buffers that
                    // drainOutput copies.
                    decoder.configure(format, null, null, 0);
                    decoder.start();

                    // 初始化设置为流模式
                    int channelConfig = (channelCount == 1) ? AudioFormat.CHANNEL_OUT_MONO
                            : AudioFormat.CHANNEL_OUT_STEREO;
                    // Any channel count other than 1 is treated as stereo. The buffer is the
                    // minimum size for 16-bit PCM at this rate and layout.
                    int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                            channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                            channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize, AudioTrack.MODE_STREAM);
                    // The track plays from now on, but sound appears only when drainOutput writes
                    // data.
                    audioTrack.play();
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while opening or configuring is rethrown as SGException, before the
            // timer is built or the thread is started.
            throw new SGException("SGAudioPlayer:initDecoder() exception!"+e.toString());
        }

        /** 初始化时钟 */
        timer = new FrameIndexer(beginTime, durationMs, numberCycles);
        // Both end flags and any pending seek are cleared before the thread starts.
        this.inputEnded = false;
        this.outputEnded = false;
        this.seekTarget = -1;

        /** 启动播放线程*/
        feedThread.start();
    }

    /**
     * Waits up to 1000 µs for a free input buffer and returns if none is ready. A negative sample
     * size means the extractor is exhausted: an empty END_OF_STREAM buffer is queued and
     * inputEnded stops further feeding.
     */
    private void feedInput()
    {
        int index = decoder.dequeueInputBuffer(1000);
        if (index >= 0) {
            ByteBuffer inputBuffer = decoder.getInputBuffer(index);
            inputBuffer.clear();
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            if (sampleSize >= 0) {
                decoder.queueInputBuffer(index, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                extractor.advance();
            } else {
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            }
        }
    }

    /**
     * Flushing discards every buffer held by the decoder, so both end flags are reset. The
     * millisecond offset becomes microseconds (1200 ms → 1,200,000 µs), and the extractor lands on
     * the closest sync sample, which may differ from that time.
     */
    private void seekTo(long newFrameOffset) {

        decoder.flush();  // 清空解码器内部缓冲
        inputEnded = false;
        outputEnded = false;

        // 定位到指定时间
        extractor.seekTo(newFrameOffset * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    /**
     * Waits up to 1000 µs for one decoded buffer. Its bytes are copied to a new array and written
     * to the AudioTrack, which in stream mode can block until there is room. Negative indices,
     * such as try-again or a format change, are ignored.
     */
    private void drainOutput()
    {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int index = decoder.dequeueOutputBuffer(bufferInfo, 1000);
        if (index >= 0) {

            if (bufferInfo.size > 0) {
                // 更新新的数据时间
                timer.frameOffset = bufferInfo.presentationTimeUs / 1000;
                ByteBuffer outputBuffer = decoder.getOutputBuffer(index);
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
                audioTrack.write(outData, 0, bufferInfo.size);
            }
            // Every dequeued buffer goes back to the codec, empty ones included, and the
            // end-of-stream flag marks output finished.
            decoder.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEnded = true;
            }
        }
    }

    /** 释放音频播放资源，提供给外面快速释放资源使用 */
    public void stop() {
        // 安全停止解码线程
        while (feedThread != null && feedThread.isAlive()) {
            // The flag is set repeatedly until the feed thread has exited. It notices the flag at
            // its next loop check, so codec, extractor and track are released only after the
            // thread can no longer use them.
            stopRequested = true;
        }

        //释放解码器
        if (decoder != null) {
            try {
                // If the codec cannot stop from its current state, the exception is printed and
                // release still runs.
                decoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }

        //释放StreamRead
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        //释放StreamWrite
        if (audioTrack != null) {

            try {
                // If the track cannot stop, the exception is printed and release still runs.
                audioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            audioTrack.release();
            audioTrack = null;
        }
    }
}
