/*
 * Fetches remote text and images and copies files to local storage, reporting progress and results
 * through callbacks. A lazily created singleton holds a five-thread pool for image downloads and a
 * Handler tied to the Looper of the thread that first calls getInstance, and saveToDiskFromUrl and
 * loadImageBitamp post their callbacks through that Handler. loadImageBitamp looks up a
 * preferences entry keyed by "cache_" plus the URL. If the entry names an existing file it decodes
 * it at once; otherwise it returns null, downloads to a random file name on the pool, records the
 * path and delivers the bitmap later. asyncNetRequest and saveToDiskFromAssets deliver through
 * ArtAppExecutor.MainThreadExecutor instead.
 */
package com.syneno.photo.effects.cutouteffect.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;

public class ArtAsyncSourceLoader {
    /**
     * Shared by both loadImageBitamp overloads, so at most five downloads run at once and further
     * ones wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so
     * callbacks run on whichever thread first called getInstance. That thread must have a Looper,
     * or construction throws.
     */
    private final Handler handler = new Handler();
    private String image_cache_key_perfix = "cache_";
    private String PrefsName = "AsyncImageLoader";
    /**
     * Set only by setCacheDir and null until then; the first loadImageBitamp overload then falls
     * back to cachDir().
     */
    private String cachePath;
    private static ArtAsyncSourceLoader instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance and a single
     * Handler.
     */
    public static synchronized ArtAsyncSourceLoader getInstance() {
        if (instance == null) {
            instance = new ArtAsyncSourceLoader();
        }
        return instance;
    }

    /**
     * For a download, downloadProgress reports bytes copied so far against the expected total,
     * down marks the end of the copy, and imageLoaded or imageLoadedError follows.
     */
    public interface SourceCallback {
        void imageLoaded(Bitmap bitmap);

        void imageLoadedError(Exception e);

        void downloadProgress(int progress, int total);

        void down();
    }

    public interface NetCallback {
        void done(String result);

        void fail(Exception e);
    }

    /**
     * No-op implementation, so callers override only the events they need; the save and load
     * methods accept this class rather than the interface.
     */
    public static class SimpleCallback implements SourceCallback {

        @Override
        public void imageLoaded(Bitmap bitmap) {

        }

        @Override
        public void imageLoadedError(Exception e) {

        }

        @Override
        public void downloadProgress(int progress, int total) {

        }

        @Override
        public void down() {

        }
    }

    /**
     * Builds a new OkHttpClient for each request. The response is read on OkHttp's background
     * thread and handed to the callback through MainThreadExecutor, so for a given request only
     * one of done or fail runs.
     */
    public void asyncNetRequest(final String url, final NetCallback callback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call= okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                // failed :(
                ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.fail(exception);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status such as 404 fails like a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    // The failure message is the status code as text, e.g. "404".
                    onFailure(call, new IOException(String.valueOf(response.code())));
                    return;
                }
                // string() reads the whole body and closes it here, keeping network I/O off the
                // thread that runs the callback.
                final String result = response.body().string();
                // success :)
                ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(result);
                    }
                });
            }
        });
    }

    /**
     * Blocks on the network, so it must run off the Android main thread. On 200 it returns the
     * Content-Length, or -1 if the server sends none; any other status gives 0.
     */
    public long getFileSize(String url) throws IOException, Exception {
        URL myURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) myURL
                .openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Identity encoding asks the server not to compress, so the reported length matches the
        // bytes actually read.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Referer", url);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.connect();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            long length = conn.getContentLength();
            return length;
        }
        else{
            return 0;
        }
    }

    /**
     * Blocks until the whole body is written to retFilePath. Only spaces are escaped (as %20);
     * other characters go into the URL unchanged. A status other than 200 throws a
     * RuntimeException whose message is the code.
     */
    public void saveToDiskFromUrl(String url, String retFilePath, final SimpleCallback callback) throws Exception {
        String url_str = url.replace(" ", "%20");
        URL myURL = new URL(url_str);
        HttpURLConnection urlConn = (HttpURLConnection) myURL
                .openConnection();
        urlConn.setConnectTimeout(5000);
        urlConn.setRequestMethod("GET");
        urlConn.setRequestProperty("Accept-Encoding", "identity");
        urlConn.setDoInput(true);

        InputStream in = null;
        FileOutputStream out = null;
        try {
            int code = urlConn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(String.valueOf(code));
            }

            // -1 when the server sends no length, and that -1 is then passed as the total to
            // downloadProgress.
            final int iTotal = urlConn.getContentLength();

            in = urlConn.getInputStream();
            out = new FileOutputStream(retFilePath);
            byte[] buffer = new byte[1024 * 4];
            int count = -1;
            int iDown = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                iDown += count;
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final values. Reads of 4096, 4096 and 1000 bytes post 4096, 8192 and
                // 9192.
                final int iCurDown = iDown;
                // One post per read of up to 4 KB, so a 1 MB file queues about 256 progress
                // runnables on the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.downloadProgress(iCurDown, iTotal);
                        }
                    }
                });
            }
            // Posted to the same handler after every progress post, so down runs after the last
            // progress update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.down();
                    }

                }
            });
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A download that fails part way releases its streams and connection.
            if (in != null) in.close();
            if (out != null) out.close();
            urlConn.disconnect();
            // Rethrown so that loadImageBitamp reports imageLoadedError and skips recording the
            // path.
            throw e;
        }
    }

    //load a asset
    public void saveToDiskFromAssets(Context context, String fileName, String retFilePath, final SimpleCallback callback) throws Exception {
        // Copies an asset to a file on the calling thread. Progress and completion go through
        // MainThreadExecutor, not the handler.
        try {
            if (context == null)
                throw new RuntimeException("context can not be null");
            InputStream in = context.getAssets().open(fileName);
            // available() is the count readable without blocking, and it is taken as the total
            // here.
            final int iTotal = in.available();

            FileOutputStream out = new FileOutputStream(retFilePath);
            byte[] buffer = new byte[1024 * 4];
            int count = -1;
            int iDown = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                iDown += count;
                final int iCurDown = iDown;
                ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.downloadProgress(iCurDown, iTotal);
                    }
                });

            }

            ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.down();
                }
            });
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * On a cache hit it returns the decoded bitmap and calls no callback. On a miss it returns
     * null and later delivers imageLoaded or imageLoadedError on the handler's thread.
     */
    public Bitmap loadImageBitamp(final Context context, final String url,
                                  final SimpleCallback callback) {
        final String cacheKey = image_cache_key_perfix + url;
        // A null result is treated as no cache entry.
        final String filePath = PreferencesUtil.get(context, PrefsName, cacheKey);
        // A cached file that is gone (storage cleared) is downloaded again.
        if (filePath == null || !new File(filePath).exists()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {

                    // Each download gets a random name, so two downloads never share a file. Two
                    // calls for the same URL before the first finishes download twice, and the
                    // path saved last wins.
                    String fileName = UUID.randomUUID().toString();
                    String localPath = !TextUtils.isEmpty(ArtAsyncSourceLoader.this.cachePath)?ArtAsyncSourceLoader.this.cachePath : ArtAsyncSourceLoader.cachDir();
                    final String filePath = localPath + fileName;
                    try {
                        saveToDiskFromUrl(url, filePath, callback);
                        // Saved only after the copy completes, so a partly written file is never
                        // recorded as cached.
                        PreferencesUtil.save(context, PrefsName, cacheKey,
                                filePath);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Decoded on the handler's thread; if the file cannot be
                                    // decoded, decodeFile returns null and imageLoaded receives
                                    // null.
                                    Bitmap bitmap = BitmapFactory
                                            .decodeFile(filePath);
                                    callback.imageLoaded(bitmap);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        // Posted through the handler like the other callbacks.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.imageLoadedError(e);
                            }
                        });
                    }
                }
            });
            return null;
        }
        // 如果存在，则不需要下载，直接从文件中读取
        else {
            // Decoded synchronously on the caller's thread.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            return bitmap;
        }
    }


    /**
     * Same flow as the overload above, but every decode uses sampleSize.
     */
    public Bitmap loadImageBitamp(final Context context, final String url,
                                  final SimpleCallback callback, final int sampleSize) {
        final String cacheKey = image_cache_key_perfix + url;
        final String filePath = PreferencesUtil.get(context, PrefsName, cacheKey);
        // A cached file that is gone (storage cleared) is downloaded again.
        if (filePath == null || !new File(filePath).exists()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    String fileName = UUID.randomUUID().toString();
                    // Always writes under cachDir(), whether or not setCacheDir was called.
                    String localPath =  ArtAsyncSourceLoader.cachDir();
                    final String filePath = localPath + fileName;
                    try {
                        saveToDiskFromUrl(url, filePath, callback);
                        PreferencesUtil.save(context, PrefsName, cacheKey,
                                filePath);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    BitmapFactory.Options bfOptions=new BitmapFactory.Options();
                                    // The decoder shrinks each side by this factor, so 4 turns
                                    // 2000x1600 into 500x400. Values below 1 count as 1, and other
                                    // values round down to a power of two.
                                    bfOptions.inSampleSize = sampleSize;
                                    bfOptions.inPurgeable = true;
                                    bfOptions.inInputShareable = true;
                                    Bitmap bmp=BitmapFactory.decodeFile(filePath,bfOptions);
                                    callback.imageLoaded(bmp);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.imageLoadedError(e);
                            }
                        });
                    }
                }
            });
            return null;
        }
        // 如果存在，则不需要下载，直接从文件中读取
        else {
            BitmapFactory.Options bfOptions=new BitmapFactory.Options();
            bfOptions.inSampleSize = sampleSize;
            bfOptions.inPurgeable = true;
            bfOptions.inInputShareable = true;
            Bitmap bmp=BitmapFactory.decodeFile(filePath,bfOptions);
            return bmp;
        }
    }

    /**
     * A path without a trailing "/" is ignored and the previous setting kept, because file names
     * are appended to it directly. mkdirs also creates missing parent directories.
     */
    public void setCacheDir(String dirPath) {
        if (!dirPath.endsWith("/"))
            return;
        this.cachePath = dirPath;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Creates ".tmp" under the external storage root on first use. mkdir makes only that last
     * level, so the root must already exist.
     */
    public static String cachDir() {
        File tmpFile = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/" + ".tmp/");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        // Ends with a slash like a path given to setCacheDir, as file names are appended to it.
        return tmpFile.getAbsolutePath() + "/";
    }
}
