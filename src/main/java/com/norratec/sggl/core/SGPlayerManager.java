package com.norratec.sggl.core;

import render.PlayerListener;

import effect.GlobalGraph;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Play time comes from the wall clock. elapsedMillis holds the time played before playStartMillis;
 * while playing, the current time is elapsed + now - start.
 */
public class SGPlayerManager {

    /*
        get the current time of the player
        @param null
        @return the value [the current time of the player]
    */
    public long getGlobalTimeMillis() {
        lock.lock();
        long timeMillis = 0;
        if (playState == PLAYSTATE_PLAYING) {
            // With elapsed 2000 and playback started 500 ms ago, this gives 2500.
            timeMillis = elapsedMillis + System.currentTimeMillis() - playStartMillis;
        } else {
            timeMillis = elapsedMillis;
        }
        lock.unlock();
        return timeMillis;
    }

    /*
        get the total time
        @param null
        @return the value [the total time]
    */
    public long getTotalTimeMillis() {
        GlobalGraph globalGraph = renderer.getGlobalUnsafe();

        return globalGraph.graphInfo.durationMillis;
    }

    /*
       get the current state
       @param null
       @return the value [the current state]
    */
    public int getPlayState() {
        return playState;
    }

    /*
        start the player must be invoke
        @param null
        @return null
    */
    public void start() {
        lock.lock();
        // start() acts only from NOTPLAY and later calls are ignored; after a pause or the end,
        // use resume().
        if (playState == PLAYSTATE_NOTPLAY) {
            playState = PLAYSTATE_PLAYING;
            playStartMillis = System.currentTimeMillis();
            elapsedMillis = 0;
        }
        lock.unlock();
    }

    /*
      pause the player must be invoke
      @param null
      @return null
    */
    public void pause() {
        lock.lock();
        if (playState == PLAYSTATE_PLAYING) {
            playState = PLAYSTATE_PAUSE;
            // The running span is folded into elapsed so the clock stays frozen while paused.
            // Elapsed 800 plus 1200 ms played gives 2000.
            elapsedMillis += System.currentTimeMillis() - playStartMillis;
        }
        lock.unlock();
    }

    /*
      resume the player must be match with the pause
      @param null
      @return null
    */
    public void resume() {
        if (playState == PLAYSTATE_PAUSE) {
            lock.lock();
            playState = PLAYSTATE_PLAYING;
            // elapsedMillis is kept and only the start point moves, so the time continues where it
            // paused.
            playStartMillis = System.currentTimeMillis();
            lock.unlock();
        } else if (playState == PLAYSTATE_END) {
            // From END, playback restarts at 0.
            seekTo(0);
            playState = PLAYSTATE_PLAYING;
        }
    }

    /*
      setListener for the player
      @param listner  the work listener
      @return null
    */
    public void setListener(PlayerListener listener) {
        lock.lock();
        lock.unlock();
    }

    /*
       setCycle for the player
       @param cycle is or not play cycle
       @return null
    */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /*
       seekTo for the player
       @param milliseconds value of you want to jump
       @return null
    */
    public void seekTo(long milliseconds) {
        try {
            GlobalGraph globalGraph = renderer.lockGlobal();
            // Both locks are taken before anything can throw, render lock first, so finally
            // releases only locks that are held. The graph is updated, then the clock is set.
            // elapsed becomes the target and start is reset, so playing continues from the target.
            lock.lock();
            globalGraph.update(milliseconds);
            elapsedMillis = milliseconds;
            playStartMillis = System.currentTimeMillis();
        } catch (Exception e) {
            e.toString();
        } finally {
            renderer.unlockGlobal();
            lock.unlock();
        }
    }

    /*
       renderTick
       @param null
       @return null
    */
    public void renderTick() {
        long totalTimeMills = getTotalTimeMillis();
        long time = getGlobalTimeMillis();
        // A duration of 0 or less never ends. Past the end, playback either loops through
        // seekTo(0) or is marked END, with the played time folded into elapsed as by pause().
        if (totalTimeMills > 0 && time > totalTimeMills) {
            if (cycle) {
                seekTo(0);
            } else {
                pause();
                playState = PLAYSTATE_END;
            }
        }
    }

    public static final int PLAYSTATE_NOTPLAY = 0;
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;
    public static final int PLAYSTATE_END = 3;
    public SGRenderer renderer;
    public long playStartMillis = 0;
    public long elapsedMillis = 0;
    public Lock lock = new ReentrantLock();
    public int playState = PLAYSTATE_NOTPLAY;
    public boolean cycle = true;
}
