package com.norratec.sggl.core;

/**
 * Callbacks of the engine's background work. Each method does nothing; callers override the ones
 * they need. They run on the thread that did the work, not the UI thread.
 */
public class SGWorkListener {
    public void done(Boolean success, String msg) {
    }

    public void progressUpdate(int percent, String msg) {
    }

    public void cancelled(String msg) {
    }
}
