/*
 * Drives a RecordRenderThread that renders a filtered video into a file. createRecorder configures
 * the thread with the source video, output file, filter and size. startRecord then starts a Timer
 * that feeds the thread frame ticks, and progress reports are relayed with this recorder attached.
 * Every method except destroy dereferences the thread, so instances must come from createRecorder.
 */
package com.syneno.photo.effects.cutouteffect.video.helper;

import android.content.Context;

import com.syneno.photo.effects.cutouteffect.video.render.MovieRenderer;
import com.syneno.photo.effects.cutouteffect.video.render.RecordRenderThread;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUVideoRecorder{

    private RecordRenderThread mRecordThread;
    public static GPUVideoRecorder createRecorder(Context context, GPUImageFilter filter, String videoPath, MovieRenderer.VideoLocationType videoLocationType, String outputPath, int outputWidth, int outputHeight){
        GPUVideoRecorder recorder=new GPUVideoRecorder();
        RecordRenderThread thread=new RecordRenderThread(context);
        thread.setVideo(videoPath,videoLocationType);
        File outputFile=new File(outputPath);
        if(!outputFile.getParentFile().exists()){
            outputFile.getParentFile().mkdirs();
        }
        if(!outputFile.exists()){
            try {
                // A creation failure is only printed; the file is still passed to the thread.
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        thread.setOutputTempleFile(outputFile);
        thread.setFilter(filter);
        thread.setOutputSize(outputWidth,outputHeight);
        recorder.mRecordThread=thread;
        return recorder;
    }
    private final Timer mTimer = new Timer();
    // Drives the record thread's frame pacing at the video's frame interval
    private final TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
           // Runs on the Timer's own thread, passing the current monotonic time as the frame
           // timestamp.
           mRecordThread.doFrameControl(System.nanoTime());
        }
    };
    public void destroy(){
        mTimer.cancel();
        mTimerTask.cancel();
        if(mRecordThread != null)
        mRecordThread.sendQuit();
    }

    public interface OnGPUVideoRecordingProgressListener{
        void onRecordingProgress(GPUVideoRecorder recorder,boolean end,int allDuration);
    }
    private OnGPUVideoRecordingProgressListener mRecordingProgressListener;
    public void setRecordingProgressListener(final OnGPUVideoRecordingProgressListener recordingProgressListener) {
        this.mRecordingProgressListener = recordingProgressListener;
        mRecordThread.setRecordingProgressListener(new RecordRenderThread.OnRecordingProgressListener() {
            @Override
            public void onRecordingProgress(boolean end, int allDuration) {
                // Checked at each callback, so setting the listener to null later stops forwarding
                // without touching the thread.
                if(mRecordingProgressListener != null)
                mRecordingProgressListener.onRecordingProgress(GPUVideoRecorder.this,end,allDuration);
            }
        });
    }

    public void startRecord(){
        // The period is in milliseconds with no initial delay; a TimerTask can be scheduled only
        // once, so calling startRecord again throws IllegalStateException.
        mTimer.schedule(mTimerTask, 0, mRecordThread.getFrameInterval());
        mRecordThread.startRecord();
    }
    public void stopRecord(){
        mRecordThread.stopRecord();
    }

}
