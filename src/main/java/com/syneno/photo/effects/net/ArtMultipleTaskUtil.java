package com.syneno.photo.effects.net;

import android.content.Context;

import com.syneno.photo.effects.cutouteffect.loader.ArtAppExecutor;
import com.syneno.photo.effects.cutouteffect.loader.ArtAsyncSourceLoader;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.sysutillib.zip.TZipUtil;

/**
 * Effect zips fetched and unpacked in the background, one task per zip address at a time: the zip
 * is written to tmpPath, renamed to zipPath, unpacked into dataDir and deleted. Tasks are started,
 * looked up and re-pointed on the main thread, and report there to the callback they hold.
 */
public class ArtMultipleTaskUtil {
    private static ArtMultipleTaskUtil instance;
    /** Running tasks by zip address, each with its current callback (which may be null). */
    private final Map<String, ArtTaskCallback> tasks = new HashMap<>();

    public static synchronized ArtMultipleTaskUtil getInstance() {
        if (instance == null) {
            instance = new ArtMultipleTaskUtil();
        }
        return instance;
    }

    public boolean isTaskDownloading(String zipUrl) {
        return tasks.containsKey(zipUrl);
    }

    /** Makes callback the one a running task reports to; no task for zipUrl, nothing happens. */
    public void configCallback(ArtTaskCallback callback, String zipUrl) {
        if (tasks.containsKey(zipUrl)) {
            tasks.put(zipUrl, callback);
        }
    }

    /**
     * online: zipUrl is an address, else a path in the app's assets. A start for a zip that is
     * already on its way is ignored.
     */
    public void startZipTask(final boolean online, Context context, final String zipUrl, final String tmpPath,
                             final String zipPath, final String dataDir, ArtTaskCallback callback) {
        if (tasks.containsKey(zipUrl)) {
            return;
        }
        tasks.put(zipUrl, callback);
        if (callback != null) {
            callback.start();
        }
        final Context appContext = context.getApplicationContext();
        // taken here, on the main thread: the loader posts its progress to the thread it was made on
        final ArtAsyncSourceLoader loader = ArtAsyncSourceLoader.getInstance();
        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArtAsyncSourceLoader.SimpleCallback fetched = new ArtAsyncSourceLoader.SimpleCallback() {
                    @Override
                    public void downloadProgress(int progress, int total) {
                        ArtTaskCallback current = tasks.get(zipUrl);
                        // the callers divide by the total
                        if (current != null && total > 0) {
                            current.progress(progress, total);
                        }
                    }
                };
                try {
                    new File(tmpPath).getParentFile().mkdirs();
                    if (online) {
                        loader.saveToDiskFromUrl(zipUrl, tmpPath, fetched);
                    } else {
                        loader.saveToDiskFromAssets(appContext, zipUrl, tmpPath, fetched);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish(zipUrl, false);
                    return;
                }
                // the save is synchronous: the zip is whole and closed here
                unpack(zipUrl, tmpPath, zipPath, dataDir);
            }
        });
    }

    private void unpack(String zipUrl, String tmpPath, String zipPath, String dataDir) {
        boolean done = false;
        try {
            File zip = new File(zipPath);
            if (new File(tmpPath).renameTo(zip)) {
                TZipUtil.unZip(zipPath, dataDir);
                done = zip.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish(zipUrl, done);
    }

    private void finish(final String zipUrl, final boolean done) {
        ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                ArtTaskCallback callback = tasks.remove(zipUrl);
                if (callback == null) {
                    return;
                }
                if (done) {
                    callback.down();
                } else {
                    callback.failed();
                }
            }
        });
    }
}
