/*
 * Builds the file paths for cut-effect resources under one app cache directory, which initPah
 * chooses and stores in a static field. initPah or setAppCacheDir has to run before the path
 * getters, because every path starts from APP_CACHE_DIR. Paths nest as the cache dir, then the
 * effect folder, then a per-resource <resName>_data folder. That folder holds index.json,
 * load.json and numbered PNGs. The getters that check their ArtCutEffectRes return null when it is
 * null.
 */
package com.syneno.photo.effects;

import android.content.Context;
import android.os.Environment;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.io.File;

public class FileConfig {

    private static String cacheDir = "/Android/data/";
    private static String CachePath = "effect";

    /**
     * Null until initPah or setAppCacheDir assigns it; the path getters concatenate it without
     * checking.
     */
    private static String APP_CACHE_DIR ;

    public static String getAppCacheDir() {
        return APP_CACHE_DIR;
    }

    /**
     * Returns the assigned path, since it returns the value of the assignment expression.
     */
    public static String setAppCacheDir(String path) {
        return APP_CACHE_DIR = path;
    }

    public static String getCachePath() {
        return CachePath;
    }

    /**
     * Appends the platform separator only when it is missing, so calling it twice changes nothing:
     * a becomes a/, and a/ stays a/.
     */
    public static String addFileSearator(String str) {
        if (str.endsWith(File.separator)) {
            return str;
        }
        return str + File.separator;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * Joins the cache dir and the effect folder and ensures a trailing separator, e.g. /x/files
     * gives /x/files/effect/; the resource paths below append straight to this.
     */
    public static String getCutEffectPath(Context context) {
        String str = getAppCacheDir() + File.separator + getCachePath();
        if (!str.endsWith(File.separator)) {
            str = str + File.separator;
        }
        return str;
    }

    public static String getCutEffectResDataPath(Context context, ArtCutEffectRes artCutEffectRes) {
        if (artCutEffectRes == null) {
            return null;
        }
        // Example: resource name neon gives <cache>/effect/neon_data/, ending in a separator so
        // that file names can be appended directly.
        return getCutEffectPath(context) + artCutEffectRes.getResName() + "_data" + File.separator;
    }

    public static String getCutEffectResJsonPath(Context context, ArtCutEffectRes artCutEffectRes) {
        if (artCutEffectRes == null) {
            return null;
        }
        return getCutEffectResDataPath(context, artCutEffectRes) + "index.json";
    }

    public static String getCutEffectModelLoadFilePathName(Context context, ArtCutEffectRes artCutEffectRes) {
        if (artCutEffectRes == null) {
            return null;
        }
        return getCutEffectResDataPath(context, artCutEffectRes) + "load.json";
    }

    public static String getCutEffectModelLoadJsonPath(Context context, ArtCutEffectRes artCutEffectRes) {
        if (artCutEffectRes == null) {
            return null;
        }
        return getCutEffectResDataPath(context, artCutEffectRes) + "load.json";
    }

    public static String getCutEffectResConfigFilePathName(Context context, ArtCutEffectRes artCutEffectRes) {
        if (artCutEffectRes == null) {
            return null;
        }
        return getCutEffectResDataPath(context, artCutEffectRes) + "index.json";
    }

    public static String getUserEffectPicCacheFilePathName(Context context, ArtCutEffectRes artCutEffectRes, int i) {
        // The picture index names the file, e.g. i = 2 gives <cache>/effect/<resName>_data/2.png,
        // in the same folder as the JSON files.
        return getUserEffectPicCachePath(context, artCutEffectRes) + getUserEffectPicCacheFileName(context, artCutEffectRes, i);
    }

    public static String getUserEffectPicCachePath(Context context, ArtCutEffectRes artCutEffectRes) {
        return getCutEffectResDataPath(context, artCutEffectRes);
    }

    public static String getUserEffectPicCacheFileName(Context context, ArtCutEffectRes artCutEffectRes, int i) {
        return i + ".png";
    }




    /**
     * Runs on the calling thread, so the cache dir is set before any getter reads it. It prefers
     * /Android/data/<package>/files on external storage and falls back to
     * getExternalFilesDir(null) if mkdirs fails.
     */
    public static void initPah(final Context context){
        new Runnable() {
            @Override
            public void run() {
                try {
                    String separator = File.separator;
                    // Plain concatenation: the storage root has no trailing separator and cacheDir
                    // supplies both slashes, giving <root>/Android/data/<package>/files.
                    String appCacheDir = Environment.getExternalStorageDirectory()+getCacheDir()+context.getPackageName()+separator+"files";
                    File storageDir = new File(appCacheDir);
                    if(!storageDir.exists()) {
                        boolean success = storageDir.mkdirs();
                        if (!success) {
                            storageDir = context.getExternalFilesDir(null);
                        }else {
                            setAppCacheDir(appCacheDir);
                        }
                        // After a successful mkdirs, storageDir is still the new directory, so
                        // this stores its absolute path; if the fallback also returns null,
                        // APP_CACHE_DIR keeps its earlier value.
                        if (storageDir != null) {
                            appCacheDir = storageDir.getAbsolutePath();
                            setAppCacheDir(appCacheDir);
                        }
                    }else{
                        setAppCacheDir(appCacheDir);
                    }

                    // Creates the effect subfolder that getCutEffectPath points to, under
                    // whichever directory was chosen above.
                    File cacheDirFile = new File(getAppCacheDir()+File.separator+getCachePath());
                    if(!cacheDirFile.exists()){
                        cacheDirFile.mkdirs();
                    }

                }catch (Exception e){
                    // A failure is only printed, and APP_CACHE_DIR keeps whatever value it had
                    // reached.
                    e.printStackTrace();
                }
            }
        }.run();
    }


}
