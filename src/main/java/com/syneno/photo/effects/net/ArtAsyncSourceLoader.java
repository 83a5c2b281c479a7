/*
 * Copies a bundled asset or an HTTP resource to a file path in 4096-byte chunks, reporting the
 * running byte count and then a completion signal through a SourceCallback. Asset copies post
 * every callback to the main-thread executor, while URL downloads invoke the callback directly on
 * the calling thread. Both methods close their streams and rethrow the original exception when
 * something fails. setCacheDir records and creates a directory path.
 */
package com.syneno.photo.effects.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.photo.effects.cutouteffect.loader.ArtAppExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArtAsyncSourceLoader {
    private String cachePath;

    /**
     * No-op implementation of SourceCallback, so callers can override only the events they need.
     */
    public static class SimpleCallback implements SourceCallback {

        @Override
        public void down() {

        }

        @Override
        public void downloadProgress(int downloaded, int total) {

        }

        @Override
        public void imageLoaded(Bitmap resource) {

        }

        @Override
        public void imageLoadedError(Exception e) {

        }
    }

    public interface SourceCallback {
        /**
         * Called once after every chunk has been written.
         */
        void down();

        void downloadProgress(int downloaded, int total);

        void imageLoaded(Bitmap resource);

        void imageLoadedError(Exception e);
    }

    public interface NetCallback {
        void done(String cachePath);

        void fail(Exception e);
    }

    public void saveToDiskFromAsset(Context context, final String assetUrl, String filePath
            , final SimpleCallback callback) throws Exception {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }

            inputStream = context.getAssets().open(assetUrl);
            // Taken once before reading and passed unchanged to every progress call.
            final int total = inputStream.available();
            outputStream = new FileOutputStream(filePath);

            int currentLen;
            byte[] buffer = new byte[4096];
            int downloaded = 0;
            while ((currentLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, currentLen);
                downloaded += currentLen;

                // The anonymous Runnable needs an effectively final copy, so each posted task
                // keeps its own count; after two full reads the posts carry 4096, then 8192.
                final int progress = downloaded;
                ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.downloadProgress(progress, total);
                        }
                    }
                });

            }

            // Posted only after the read loop reaches end of stream, so an exception in the loop
            // skips it.
            ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.down();
                    }
                }
            });

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes whichever streams were opened before the failure, then rethrows so the caller
            // sees the original error.
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            throw e;
        }

    }

    public void saveToDiskFromUrl(final String requestUrl, String filePath
            , final SimpleCallback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL(requestUrl).openConnection();
        // Connect timeout in milliseconds.
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        // Asks the server not to compress the body, so the bytes written correspond to the
        // reported content length.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setDoInput(true);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Any status other than 200 throws with the numeric code as its message, which the
            // catch below handles like any other failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Is -1 when the server sends no length, in which case progress totals are -1.
                int fileSize = connection.getContentLength();
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(filePath);

                int currentLen;
                byte[] buffer = new byte[4096];
                int downloaded = 0;
                while ((currentLen = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, currentLen);
                    downloaded += currentLen;

                    // Runs on the downloading thread, unlike the asset copy, so UI work here needs
                    // its own hand-off.
                    if (callback != null) {
                        callback.downloadProgress(downloaded, fileSize);
                    }
                }

                if (callback != null) {
                    callback.down();
                }
                inputStream.close();
                outputStream.close();
            } else {
                throw new RuntimeException(String.valueOf(connection.getResponseCode()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A download that fails part way releases its streams and connection.
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            connection.disconnect();
            throw e;
        }
    }

    public void setCacheDir(String path) {
        // A path without a trailing slash is ignored and cachePath keeps its old value;
        // "/data/cache" is skipped, while "/data/cache/" is stored and created.
        if (!path.endsWith("/")) {
            return;
        }
        cachePath = path;
        File file = new File(cachePath);
        if (!file.exists()) {
            // Creates any missing parent directories as well.
            file.mkdirs();
        }
    }
}
