/*
 * Runs one image-processing job at a time against a remote service reached through native calls,
 * and caches on disk both the resulting JPEG and the server job id, keyed by the image hash and
 * type. processImage records the run's state and posts a PREPROCESS message. Every later step runs
 * as a message on one HandlerThread, and each step queues the next (submit, poll status every 3 s,
 * fetch) until notifySuccessAndClear or notifyFailedAndClear ends the run. The mProcessing flag is
 * the shared gate: once it is false the step helpers post nothing and the listener hears nothing,
 * which is how cancelProcess and the 35 s timeout stop a run. A still-valid request cache lets a
 * later run on the same image resume the server job instead of submitting again.
 */
package org.cyvirix.aiimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.MessageDigest;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AIImageProcess {
    /**
     * True from processImage until the run ends in a notify*AndClear call, cancelProcess or
     * releaseAndClean; the step helpers and listener callbacks check it.
     */
    private boolean mProcessing;
    private Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private AIImageProcessListener mImageProcessListener;
    /**
     * Start time of the run in ms; checkStatus fails the run once more than PROCESSTIMEOUT has
     * passed since it.
     */
    private long mProcessTime;
    /**
     * Counts network errors retried so far in this run, shared by status polls and result fetches;
     * reset to 0 when a run starts and when it ends.
     */
    private int mRetry;
    /**
     * Server job id of the current run, which cancelProcess sends to the server; while it is empty
     * a cancel sends nothing.
     */
    private String mProcessingUUID = "";
    /**
     * Cache key of the run, the image hash plus "_" and the type; empty until PREPROCESS sets it,
     * and an empty key skips cache writes, lookups and removals.
     */
    private String mProcessingMD5;
    /**
     * Root of the request/ and processed/ cache subdirectories, picked once by getCachePath.
     */
    private String mCachePath;
    private final boolean DEBUG = false;
    private final String TAG = "AI-Library";
    /**
     * Message codes for the steps handled on the "AI" thread.
     */
    private final int PREPROCESS = 0;
    private final int REQUESTPROCESS = 1;
    private final int CHECKSTATUS = 2;
    private final int FETCHRESULT = 3;
    private final int CANCELPROCESS = 4;
    private final int CHECKSTATUSORNEW = 5;
    private final int REMOVEREUQESTCACHE = 6;
    private final int CLEARCACHE = 7;
    private final int CLEARPROCESSED = 8;
    /**
     * Retries are allowed while mRetry is 0, 1 or 2, so a run gets at most three retries after
     * network errors in total.
     */
    private final int MAXRETRY = 3;
    /**
     * Delay in ms between status polls, and before each network retry of a fetch or resumed check.
     */
    private final long CHECKINTERVAL = 3000L;
    /**
     * checkStatus fails a run older than 35 s with AIIMAGE_TIMEOUT instead of scheduling another
     * poll.
     */
    private final long PROCESSTIMEOUT = 35000L;
    /**
     * Request caches older than one hour (3,600,000 ms) are discarded when read and on CLEARCACHE.
     */
    private final long RESULTKEEPTIME = 3600000L;

    static {
        // The native methods below are bound from this library when the class is first loaded.
        System.loadLibrary("aiimage");
    }

    /**
     * Asks the server to cancel a job and returns a JSON reply with a "result" field.
     */
    private native String request_image_cancel_jni(String uuid);

    /**
     * Submits the image file; returns JSON whose "result" is 0 on success with the job id under
     * "id", and an internal error code otherwise.
     */
    private native String request_image_process_jni(Context context, String imageType, String fileName);

    /**
     * Returns the processed image bytes and reports failure through result.error, which the
     * handler reads as success only when it is 0.
     */
    private native byte[] request_image_processed_jni(String uuid, ImageResult result);

    /**
     * Returns JSON with "result" and, when that is 0, a job "status" that the handler compares
     * with OK, STARTED and PENDING.
     */
    private native String request_image_status_jni(String uuid);

    private native void update_base_url_jni(String baseUrl);

    /**
     * Both callbacks are invoked on the "AI" thread, and only while the run is still active, so a
     * cancelled run reports neither.
     */
    public interface AIImageProcessListener {
        void onImageProcessFailed(AIImageError error);

        void onImageProcessed(Bitmap bitmap);
    }

    /**
     * Writes the processed JPEG as processed/<key>.jpg; write errors are only logged, so a failed
     * write only means no cache hit later.
     */
    private void cacheResult(byte[] data, String md5) {
        if (md5.length() == 0) {
            return;
        }
        File cacheFile = new File(this.mCachePath + "/processed/", md5 + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache lookup done before any network call; returns null for an empty key, a missing file, or
     * bytes BitmapFactory cannot decode.
     */
    private Bitmap checkCachedResult(String md5) {
        if (md5.length() == 0) {
            return null;
        }
        File cacheFile = new File(this.mCachePath + "/processed/", md5 + ".jpg");
        if (cacheFile.exists()) {
            return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * Schedules the next poll 3 s ahead instead of polling now, and it is the only step helper
     * that enforces PROCESSTIMEOUT: a run started 36 s ago fails here rather than polling again.
     */
    private void checkStatus(String uuid) {
        if (!this.mProcessing) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - this.mProcessTime > PROCESSTIMEOUT) {
            notifyFailedAndClear(new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_TIMEOUT));
            return;
        }
        Message message = Message.obtain();
        message.what = CHECKSTATUS;
        message.obj = uuid;
        this.mHandler.sendMessageDelayed(message, CHECKINTERVAL);
    }

    /**
     * Returns the saved request for a key if it reads back and its stored reqDate is under one
     * hour old; stale or unreadable files are deleted so the next run submits afresh.
     */
    private RequestCache checkValidRequestCache(String md5) {
        File requestCacheFile = new File(this.mCachePath + "/request/", md5 + ".txt");
        if (requestCacheFile.exists()) {
            try {
                FileInputStream finput = new FileInputStream(requestCacheFile.getAbsolutePath());
                RequestCache cache = (RequestCache) readRequestCache(finput);
                // expired request caches are removed
                if (cache != null && cache.getReqDate().getTime() + RESULTKEEPTIME <= new Date().getTime()) {
                    requestCacheFile.delete();
                    return null;
                }
                return cache;
            } catch (Exception e) {
                requestCacheFile.delete();
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Deserializes with class resolution limited to RequestCache and Date; any other class named
     * in the stream throws InvalidClassException instead of being resolved.
     */
    private static Object readRequestCache(InputStream in) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(RequestCache.class.getName()) && !name.equals(Date.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in request cache");
                }
                return super.resolveClass(desc);
            }
        }.readObject();
    }

    /**
     * Age here is measured from the file's modification time, not the stored reqDate: a file last
     * written 61 minutes ago is deleted, while one written 59 minutes ago is kept.
     */
    private void clearInvalidRequestCache() {
        File[] reqCaches = new File(this.mCachePath + "/request/").listFiles();
        if (reqCaches == null) {
            return;
        }
        for (File file : reqCaches) {
            if (!file.isDirectory() && file.getName().endsWith(".txt") && System.currentTimeMillis() - new Date(file.lastModified()).getTime() >= RESULTKEEPTIME) {
                file.delete();
            }
        }
    }

    /**
     * Records the submitted job as request/<key>.txt so a later run on the same image and type can
     * resume it, stamped with the current time; write errors are only logged.
     */
    private void saveRequestCache(String uuid, String type, String fileName, String md5) {
        File requestCacheFile = new File(this.mCachePath + "/request/", md5 + ".txt");
        RequestCache cache = new RequestCache(uuid, type, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(requestCacheFile.getAbsolutePath());
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(cache);
            objectOutputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the application context rather than the one passed in, creates both cache
     * subdirectories and starts the "AI" thread whose handler runs every step and file operation.
     */
    @SuppressLint({"HandlerLeak"})
    public AIImageProcess(Context context, AIImageProcessListener listener) {
        this.mContext = context.getApplicationContext();
        this.mCachePath = getCachePath(context);
        new File(this.mCachePath + "/request/").mkdirs();
        new File(this.mCachePath + "/processed/").mkdirs();
        this.mImageProcessListener = listener;
        this.mHandlerThread = new HandlerThread("AI");
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                // All steps run on the "AI" thread, so the steps of a run never overlap; a cancel
                // removes the steps still queued, and steps queued after it stop on the
                // mProcessing checks in the helpers.
                switch (msg.what) {
                    case PREPROCESS:
                        String type = msg.getData().getString("type");
                        // The type is validated here on the worker thread, so an empty or missing
                        // type is reported through the listener, not by processImage's return
                        // value.
                        if (type == null || type.equals("")) {
                            AIImageProcess.this.notifyFailedAndClear(new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_UNSUPPORTED_TYPE));
                            return;
                        }
                        try {
                            // Temp file names follow the img_*.jpg pattern that clearCachedImages
                            // deletes from the app cache directory.
                            File tmpImg = File.createTempFile("img_", ".jpg");
                            Bitmap bmp = msg.getData().getParcelable("bitmap");
                            FileOutputStream tmpOut = new FileOutputStream(tmpImg);
                            // The bitmap is re-encoded at JPEG quality 75 before hashing, so the
                            // key is taken from these compressed bytes, and this same file is the
                            // one uploaded.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 75, tmpOut);
                            tmpOut.close();
                            String md5 = AIImageProcess.getFileMD5(tmpImg);
                            // A null hash is turned into an IOException so that it reports
                            // mRefCode -103.
                            if (md5 == null) {
                                throw new IOException();
                            }
                            // Appending the type keeps results apart: one image processed as two
                            // types gives two keys and two cache files.
                            AIImageProcess.this.mProcessingMD5 = md5 + "_" + type;
                            Bitmap cr = AIImageProcess.this.checkCachedResult(AIImageProcess.this.mProcessingMD5);
                            // A processed-cache hit finishes the run at once with no network call.
                            if (cr != null) {
                                AIImageProcess.this.notifySuccessAndClear(cr);
                                return;
                            }
                            RequestCache reqCache = AIImageProcess.this.checkValidRequestCache(AIImageProcess.this.mProcessingMD5);
                            if (reqCache != null) {
                                // Points the resumed request at this run's temp file, so a
                                // resubmission from CHECKSTATUSORNEW uploads this run's file.
                                reqCache.setReqFile(tmpImg.getAbsolutePath());
                                AIImageProcess.this.checkStatusOrNew(reqCache, 0L);
                            } else {
                                AIImageProcess.this.requestProcess(type, tmpImg.getAbsolutePath());
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            AIImageError error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR);
                            // FileNotFoundException is an IOException, so it must be tested first
                            // to get -101 rather than -103; other exceptions leave mRefCode unset
                            // here.
                            if (e instanceof FileNotFoundException) {
                                error.mRefCode = -101;
                            } else if (e instanceof IOException) {
                                error.mRefCode = -103;
                            }
                            AIImageProcess.this.notifyFailedAndClear(error);
                            return;
                        }
                    case REQUESTPROCESS:
                        try {
                            String reqType = msg.getData().getString("type");
                            String fileName = msg.getData().getString("imgPath");
                            String strRet_image_process = AIImageProcess.this.request_image_process_jni(AIImageProcess.this.mContext, reqType, fileName);
                            JSONObject jsonRoot = new JSONObject(strRet_image_process);
                            int resultCode = jsonRoot.getInt("result");
                            // Nonzero codes are mapped by internalError2Public, so 404 becomes
                            // AIIMAGE_HTTP_ERROR with mRefCode 404; a failed submission is never
                            // retried.
                            if (resultCode != 0) {
                                AIImageError error = AIImageProcess.this.internalError2Public(resultCode);
                                AIImageProcess.this.notifyFailedAndClear(error);
                                return;
                            }
                            String uuid = jsonRoot.getString("id");
                            // Stored before polling so that cancelProcess can reach the server job
                            // from this point on.
                            AIImageProcess.this.mProcessingUUID = uuid;
                            // checkStatus only posts a poll 3 s ahead on this same thread, so the
                            // request cache below is written before that poll runs.
                            AIImageProcess.this.checkStatus(uuid);
                            AIImageProcess.this.saveRequestCache(uuid, reqType, fileName, AIImageProcess.this.mProcessingMD5);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AIImageError error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR);
                            error.mRefCode = -102;
                            AIImageProcess.this.notifyFailedAndClear(error);
                            return;
                        }
                    case CHECKSTATUS:
                        try {
                            String strRet_image_status = AIImageProcess.this.request_image_status_jni((String) msg.obj);
                            JSONObject jsonRoot = new JSONObject(strRet_image_status);
                            int resultCode = jsonRoot.getInt("result");
                            if (resultCode != 0) {
                                AIImageError error = AIImageProcess.this.internalError2Public(resultCode);
                                // Only network errors are retried, and only while mRetry is below
                                // MAXRETRY; the fourth network error in a run fails it.
                                if (error.mCode != AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR || AIImageProcess.this.mRetry >= MAXRETRY) {
                                    AIImageProcess.this.notifyFailedAndClear(error);
                                    return;
                                } else {
                                    AIImageProcess.this.mRetry++;
                                    AIImageProcess.this.checkStatus((String) msg.obj);
                                    return;
                                }
                            }
                            String status = jsonRoot.getString("status");
                            // Any status other than "OK" keeps polling, leaving the end of the run
                            // to the timeout in checkStatus.
                            if (status.equals("OK")) {
                                AIImageProcess.this.fetchResult((String) msg.obj, 0L);
                                return;
                            } else {
                                AIImageProcess.this.checkStatus((String) msg.obj);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AIImageError error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR);
                            error.mRefCode = -102;
                            AIImageProcess.this.notifyFailedAndClear(error);
                            return;
                        }
                    case FETCHRESULT:
                        ImageResult result = new ImageResult();
                        byte[] rawImage = AIImageProcess.this.request_image_processed_jni((String) msg.obj, result);
                        if (result.error == 0) {
                            // The raw bytes from the server are cached rather than a re-encoded
                            // bitmap.
                            AIImageProcess.this.cacheResult(rawImage, AIImageProcess.this.mProcessingMD5);
                            Bitmap processedBmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                            AIImageProcess.this.notifySuccessAndClear(processedBmp);
                            return;
                        } else if (AIImageProcess.this.internalError2Public(result.error).mCode == AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR && AIImageProcess.this.mRetry < MAXRETRY) {
                            AIImageProcess.this.mRetry++;
                            AIImageProcess.this.fetchResult((String) msg.obj, CHECKINTERVAL);
                            return;
                        } else {
                            AIImageProcess.this.notifyFailedAndClear(AIImageProcess.this.internalError2Public(result.error));
                            return;
                        }
                    case CANCELPROCESS:
                        try {
                            // Runs after cancelProcess has already ended the run; the reply's
                            // "result" is read, but no callback follows either way.
                            String strRet_image_cancel = AIImageProcess.this.request_image_cancel_jni((String) msg.obj);
                            JSONObject jsonRoot = new JSONObject(strRet_image_cancel);
                            jsonRoot.getInt("result");
                            return;
                        } catch (JSONException e) {
                            return;
                        }
                    case CHECKSTATUSORNEW:
                        try {
                            RequestCache cache = (RequestCache) msg.obj;
                            // Adopts the cached job id so that a cancel during the resumed run
                            // reaches that job.
                            AIImageProcess.this.mProcessingUUID = cache.getReqId();
                            String strRet_image_status = AIImageProcess.this.request_image_status_jni(cache.getReqId());
                            JSONObject jsonRoot = new JSONObject(strRet_image_status);
                            int resultCode = jsonRoot.getInt("result");
                            if (resultCode != 0) {
                                AIImageError error = AIImageProcess.this.internalError2Public(resultCode);
                                // HTTP and server errors are answered by submitting the image
                                // again as a new job rather than failing; code 1500, for example,
                                // maps to AIIMAGE_SERVER_ERROR and resubmits.
                                if (error.mCode == AIImageError.AIImageErrorCode.AIIMAGE_HTTP_ERROR || error.mCode == AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR) {
                                    AIImageProcess.this.requestProcess(cache.getReqType(), cache.getReqFile());
                                    return;
                                } else if (error.mCode != AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR || AIImageProcess.this.mRetry >= MAXRETRY) {
                                    AIImageProcess.this.notifyFailedAndClear(error);
                                    return;
                                } else {
                                    AIImageProcess.this.mRetry++;
                                    AIImageProcess.this.checkStatusOrNew(cache, CHECKINTERVAL);
                                    return;
                                }
                            }
                            String status = jsonRoot.getString("status");
                            if (status.equals("OK")) {
                                AIImageProcess.this.fetchResult(cache.getReqId(), 0L);
                                return;
                            } else if (status.equals("STARTED") || status.equals("PENDING")) {
                                AIImageProcess.this.checkStatus(cache.getReqId());
                                return;
                            } else {
                                AIImageProcess.this.requestProcess(cache.getReqType(), cache.getReqFile());
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AIImageError error = new AIImageError(AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR);
                            error.mRefCode = -102;
                            AIImageProcess.this.notifyFailedAndClear(error);
                            return;
                        }
                    case REMOVEREUQESTCACHE:
                        // Deletes request/<key>.txt; the notify*AndClear methods queue this so
                        // that a finished run is not resumed later.
                        String md5 = (String) msg.obj;
                        File requestCacheFile = new File(AIImageProcess.this.mCachePath + "/request/", md5 + ".txt");
                        if (requestCacheFile.exists()) {
                            requestCacheFile.delete();
                            return;
                        }
                        return;
                    case CLEARCACHE:
                        // Removes temp images matching img_*.jpg and request caches older than an
                        // hour, while processed results are kept.
                        AIImageProcess.this.clearCachedImages();
                        AIImageProcess.this.clearInvalidRequestCache();
                        return;
                    case CLEARPROCESSED:
                        // Deletes every cached result regardless of age, so later runs on any
                        // image go to the server again.
                        File[] processFiles = new File(AIImageProcess.this.mCachePath + "/processed/").listFiles();
                        if (processFiles == null) {
                            return;
                        }
                        for (File file : processFiles) {
                            if (!file.isDirectory() && file.getName().endsWith(".jpg")) {
                                file.delete();
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Returns only whether the run was started; the processed bitmap or an error arrives later
     * through the listener on the "AI" thread, and a call during an active run returns
     * AIIMAGE_BUSY without touching state.
     */
    public AIImageError.AIImageErrorCode processImage(Bitmap bmp, String type) {
        if (this.mProcessing) {
            return AIImageError.AIImageErrorCode.AIIMAGE_BUSY;
        }
        if (bmp == null || bmp.isRecycled()) {
            return AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID;
        }
        // State is set before posting so that the worker sees an active run; the 35 s timeout
        // counts from here, so preprocessing time is included.
        this.mProcessing = true;
        this.mProcessTime = System.currentTimeMillis();
        this.mRetry = 0;
        this.mProcessingMD5 = "";
        Message msg = Message.obtain();
        msg.what = PREPROCESS;
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putParcelable("bitmap", bmp);
        msg.setData(data);
        // sendMessage returns false once the thread's looper has quit, for example after
        // releaseAndClean.
        if (this.mHandler.sendMessage(msg)) {
            return AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS;
        }
        return AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_THREAD_FAIL;
    }

    public void updateBaseUrl(String url) {
        update_base_url_jni(url);
    }

    /**
     * The cache clear is queued before quitSafely, which still delivers messages already due, so
     * it runs; delayed polls are dropped, and later processImage calls get
     * AIIMAGE_IMAGE_THREAD_FAIL.
     */
    public void releaseAndClean() {
        clearCache();
        this.mProcessing = false;
        HandlerThread handlerThread = this.mHandlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    /**
     * Clearing the flag first suppresses listener callbacks, and the run's queued steps are
     * removed, so none of them runs as part of a later run. A server cancel is sent only once an
     * id is known.
     */
    public void cancelProcess() {
        if (this.mProcessing) {
            this.mProcessing = false;
            // CANCELPROCESS, cache removal and cache clearing stay queued, so housekeeping and an
            // earlier cancel still run.
            for (int step : new int[]{PREPROCESS, REQUESTPROCESS, CHECKSTATUS, FETCHRESULT, CHECKSTATUSORNEW}) {
                this.mHandler.removeMessages(step);
            }
            if (this.mProcessingUUID.length() > 0) {
                Message msg = Message.obtain();
                msg.what = CANCELPROCESS;
                msg.obj = this.mProcessingUUID;
                this.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Posts a resumed-job check, at once for a delay of 0 or less and after the delay otherwise;
     * does nothing once the run has ended.
     */
    private void checkStatusOrNew(RequestCache req, long delay) {
        if (!this.mProcessing) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = CHECKSTATUSORNEW;
        msg.obj = req;
        if (delay <= 0) {
            this.mHandler.sendMessage(msg);
        } else {
            this.mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Queued so the file deletions run on the "AI" thread like every other file operation.
     */
    private void clearCache() {
        Message msg = Message.obtain();
        msg.what = CLEARCACHE;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Scans only the top level of the app cache directory for img_*.jpg files.
     */
    private void clearCachedImages() {
        File[] files = this.mContext.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isDirectory() && file.getName().startsWith("img_") && file.getName().endsWith(".jpg")) {
                file.delete();
            }
        }
    }

    /**
     * Queued, so the deletion happens after any step already waiting in the queue.
     */
    public void clearProcessedImages() {
        Message msg = Message.obtain();
        msg.what = CLEARPROCESSED;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Maps an internal code by range: 1000 and up is a server error, 200 to 999 an HTTP error, 0
     * to 199 a network error, and negative codes local; so 1500 gives AIIMAGE_SERVER_ERROR, 503
     * AIIMAGE_HTTP_ERROR and 7 AIIMAGE_NETWORK_ERROR, with the raw code kept in mRefCode.
     */
    public AIImageError internalError2Public(int error) {
        AIImageError.AIImageErrorCode code = AIImageError.AIImageErrorCode.AIIMAGE_UNKNOWN_ERROR;
        if (error >= 1000) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR;
        } else if (error >= 200) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_HTTP_ERROR;
        } else if (error >= 0) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR;
        } else {
            code = AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR;
        }
        AIImageError err = new AIImageError(code);
        err.mRefCode = error;
        return err;
    }

    /**
     * Calls the listener only if the run is still active, so a step that finishes after
     * cancelProcess reports nothing; then it resets the run state and queues removal of this key's
     * request cache.
     */
    private void notifySuccessAndClear(Bitmap outputImage) {
        if (this.mProcessing) {
            AIImageProcessListener listener = this.mImageProcessListener;
            if (listener != null) {
                listener.onImageProcessed(outputImage);
            }
        }
        this.mProcessing = false;
        this.mProcessTime = 0L;
        this.mRetry = 0;
        if (this.mProcessingMD5.length() > 0) {
            removeRequestCache(this.mProcessingMD5);
        }
    }

    /**
     * Ends a run the same way as notifySuccessAndClear but reports the error; because the request
     * cache is removed too, a failed job is not resumed by a later run.
     */
    private void notifyFailedAndClear(AIImageError error) {
        if (this.mProcessing && this.mImageProcessListener != null) {
            this.mImageProcessListener.onImageProcessFailed(error);
        }
        this.mProcessing = false;
        this.mProcessTime = 0L;
        this.mRetry = 0;
        if (this.mProcessingMD5.length() > 0) {
            removeRequestCache(this.mProcessingMD5);
        }
    }

    /**
     * Queues a fresh submission of the image file with its type; skipped once the run has ended.
     */
    private void requestProcess(String type, String fileName) {
        if (!this.mProcessing) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = REQUESTPROCESS;
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("imgPath", fileName);
        msg.setData(data);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Queues the result download, immediately for a delay of 0 or less or after the delay for
     * retries.
     */
    private void fetchResult(String uuid, long delay) {
        if (!this.mProcessing) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = FETCHRESULT;
        msg.obj = uuid;
        if (delay <= 0) {
            this.mHandler.sendMessage(msg);
        } else {
            this.mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Deletion is queued rather than done inline, so it runs after the current step on the same
     * thread.
     */
    private void removeRequestCache(String md5) {
        if (md5.length() == 0) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = REMOVEREUQESTCACHE;
        msg.obj = md5;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Uses the external cache directory when external storage is mounted or not removable, and the
     * internal cache directory otherwise.
     */
    private String getCachePath(Context context) {
        File cacheDir;
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padded: 0x0A gives "0a" and -1 (masked to
     * 255) gives "ff", so a 16-byte MD5 becomes 32 characters; null or empty input returns null.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Hashes the file in 1024-byte chunks; a path that is not a regular file, or any read or
     * digest error, yields null.
     */
    private static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while (true) {
                int len = in.read(buffer, 0, 1024);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            in.close();
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
