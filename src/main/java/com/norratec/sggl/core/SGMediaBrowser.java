/*
 * Loads one media file into the renderer's shared global graph, chosen by its extension. Each
 * loader takes the render lock, attaches a node, initialises it against the renderer and refits
 * the effect rectangle and viewport. The video and gif loaders also set the graph duration that
 * the play manager checks for the end of playback. loadAsyn loads on a new thread and then starts
 * playback without looping, and window focus changes pause and resume that playback.
 */
package com.norratec.sggl.core;

import android.content.Context;
import android.util.AttributeSet;

import geometry.Matrix2;

import effect.AudioPlayer;
import effect.GifGraph;
import effect.GlobalGraph;
import effect.ImageNode;
import effect.VideoGraph;

public class SGMediaBrowser extends SGGLView {

    /**
     * Set when losing window focus paused a playing player, so regaining focus resumes only
     * playback this view paused.
     */
    public boolean resumeOnFocus = false;

    public SGMediaBrowser(Context context) {
        super(context);
    }

    public SGMediaBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
         load the media by its file extension
         @param mediaBrowser  the SGMediaBrowser
         @param path -- path of the media you want to load
         @return null
        */
    public static void loadByExtension(SGMediaBrowser mediaBrowser,String path) throws SGException {
            // The extension is everything after the last dot, lowercased, so "photo.JPG" gives
            // "jpg"; with no dot lastIndexOf gives -1, so "clip" stays "clip", matches no case and
            // nothing is loaded.
            int sepIndex = path.lastIndexOf(".");
            String lowCaseExt = path.substring(sepIndex + 1, path.length()).toLowerCase();
            switch (lowCaseExt) {
                case "jpg":
                case "png":
                case "jpeg":
                    mediaBrowser.loadImage(path);
                    break;
                case "aac":
                    mediaBrowser.loadAudio(path);
                    break;
                case "gif": {
                    GifGraph gifNode = new GifGraph();
                    // The gif gets a fixed 1000 ms duration that becomes the graph duration, so
                    // with looping off, renderTick marks playback ended after about one second.
                    gifNode.numberCycles = 100;
                    gifNode.gifFileName = path;
                    gifNode.name = path;
                    gifNode.blendMode = SGBlendMode.ALPHA;
                    gifNode.canSelected = true;
                    gifNode.gifDuration = 1000;
                    GlobalGraph currentGlobal = mediaBrowser.render.lockGlobal();
                    try {
                        currentGlobal.children.add(gifNode);
                        gifNode.parent = currentGlobal;
                        gifNode.init(mediaBrowser.render);
                        currentGlobal.graphInfo.effectRect = currentGlobal.computeEffectRect();
                        currentGlobal.graphInfo.durationMillis = gifNode.gifDuration;
                        // Before the surface exists there is no viewport; onSurfaceChanged fits it.
                        mediaBrowser.portFitSmart();
                    } finally {
                        mediaBrowser.render.unlockGlobal();
                    }
                    break;
                }
                case "mp4": {
                    GlobalGraph currentGlobal = mediaBrowser.render.lockGlobal();
                    try {
                        // Unlike the gif, the video sits at identity and cannot be selected, and
                        // the graph duration is read from its videoInfo after init.
                        VideoGraph videoGraph = new VideoGraph();
                        videoGraph.videoFileName = path;
                        videoGraph.blendMode = SGBlendMode.NONE;
                        videoGraph.numberCycles = 1;
                        videoGraph.name = path;
                        videoGraph.canSelected = false;
                        videoGraph.matrix = Matrix2.identity();
                        currentGlobal.children.add(videoGraph);
                        videoGraph.parent = currentGlobal;
                        videoGraph.init(mediaBrowser.render);
                        currentGlobal.graphInfo.effectRect = currentGlobal.computeEffectRect();
                        currentGlobal.graphInfo.durationMillis = videoGraph.videoInfo
                                .durationMillis;
                        mediaBrowser.portFitSmart();
                    } finally {
                        mediaBrowser.render.unlockGlobal();
                    }
                    // the mp4 file is also played as the background audio
                    mediaBrowser.loadAudio(path);
                }
            }

    }

    /**
     * Installs the file as the graph's background audio, replacing any earlier one, and starts it
     * while the render lock is held.
     */
    public final void loadAudio(String path) throws SGException {
        AudioPlayer audio = new AudioPlayer();
        audio.path = path;
        audio.numberCycles = 1;
        GlobalGraph global = render.lockGlobal();
        try {
            global.bgAudio = audio;
            audio.start(render);
        } finally {
            render.unlockGlobal();
        }
    }

    /**
     * Adds the image as a non-blended child under the render lock; repeated calls add more
     * children to the same graph, and the rectangle and viewport are refitted to cover all of
     * them.
     */
    public final void loadImage(String path) throws SGException {
        GlobalGraph global = render.lockGlobal();
        try {
            ImageNode image = new ImageNode();
            image.imageFileName = path;
            image.name = path;
            image.blendMode = SGBlendMode.NONE;
            global.children.add(image);
            image.parent = global;
            image.init(render);
            global.graphInfo.effectRect = global.computeEffectRect();
            portFitSmart();
        } finally {
            render.unlockGlobal();
        }
    }

    /*
       loadAsyn
       @param fileName  the media name of the effect
       @param listener  the work listener
       @return null
    */
    @Override
    public void loadAsyn(final String fileName, final SGWorkListener listener) {
        // The listener is called on this new thread, not on the thread that called loadAsyn.
        new Thread() {
            @Override
            public void run() {
                try {
                    loadByExtension(SGMediaBrowser.this,fileName);
                    // Looping is turned off first; start only acts when the player has never
                    // played.
                    getPlayManager().setCycle(false);
                    getPlayManager().start();
                    if (listener != null) {
                        listener.done(true, "load success!");
                    }
                } catch (SGException e) {
                    // Only SGException reaches the listener as a failure carrying its text.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.done(false, e.toString());
                    }
                }
            }
        }.start();
    }


    /*
        default methed, invoke onWindowFocusChanged
        @param hasWindowFocus current state
        @return null
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Example: if the player is playing when focus is lost, it pauses and the flag is set; on
        // regaining focus, resume restarts the clock from the stored elapsed time.
        if (hasWindowFocus) {
            if (resumeOnFocus) {
                render.playerManager.resume();
            }
        } else {
            if (render.playerManager.getPlayState() == SGPlayerManager
                    .PLAYSTATE_PLAYING) {
                render.playerManager.pause();
                resumeOnFocus = true;
            } else {
                // A paused, ended or never-started player is left alone, so regaining focus will
                // not start it.
                resumeOnFocus = false;
            }
        }
    }


}
