package com.syneno.photo.effects.net;

/**
 * What an ArtMultipleTaskUtil task reports, on the main thread: its start, the bytes fetched of
 * the total (only with a known total), then down or failed.
 */
public interface ArtTaskCallback {
    void start();

    void progress(int progress, int totalSize);

    void down();

    void failed();
}
