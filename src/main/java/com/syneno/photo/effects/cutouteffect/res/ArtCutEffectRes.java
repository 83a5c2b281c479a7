/*
 * Describes one downloadable cut-out effect resource and manages its files on disk. save runs on a
 * background executor, and on the first run ever it empties the effect folder. It then fetches the
 * zip from a URL or from the app assets into that folder under the resource name. When the loader
 * reports completion, the zip is unpacked into a _temp folder, the zip is deleted and the folder
 * is renamed to _data. down() and error() reach StoreCallback on the main thread through
 * ArtAppExecutor, and isContentExits and isLoaderJsonExits check the unpacked files through
 * FileConfig paths.
 */
package com.syneno.photo.effects.cutouteffect.res;

import android.content.Context;
import android.text.TextUtils;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.cutouteffect.loader.ArtAppExecutor;
import com.syneno.photo.effects.cutouteffect.loader.ArtAsyncSourceLoader;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;

import java.io.File;
import java.io.Serializable;

import org.cyvirix.sysutillib.sysutillib.PreferencesUtil;
import org.cyvirix.sysutillib.zip.TZipUtil;

public class ArtCutEffectRes implements Serializable {
    private String resName;
    private String type;
    private int position;
    private String imgUrl;
    private int width;
    private int height;
    private String rawimg = "";

    private String zipUrl;
    private String iconUrl;
    private String desc;
    private String gname;
    private int is_hot;
    private int is_lock;
    private int sort_num;
    private String resId;
    private int resVersion;
    private int resIsCutout;
    private int is_music;
    private int is_new;
    private String min_version = "1.0";
    private String max_version = "1.0";
    private String descripUrl;
    private String uniqueId;

    /**
     * In save, ONLINE fetches zipUrl over the network; any other value, including null, reads it
     * from the app assets.
     */
    private ArtWBEffectResType resType;

    /**
     * Slot where a caller can attach any object; no method in this class reads it.
     */
    private Object mTag;



    /**
     * Content counts as present only when the data path and its config file both exist. A data
     * path without the config file is treated as a broken unpack: its contents are deleted and
     * false is returned.
     */
    public boolean isContentExits(Context context) {
        String contentPath = FileConfig.getCutEffectResDataPath(context, this);
        File contentFile = new File(contentPath);
        String jsonname = FileConfig.getCutEffectResConfigFilePathName(context, this);
        File jsonFile = new File(jsonname);
        if(contentFile.exists()) {
            if(jsonFile.exists()) {
                return true;
            } else {
                deleteFiles(contentPath);
            }
        }
        return false;
    }

    /**
     * Unlike isContentExits, this checks the data path and the model-load file only and never
     * deletes anything.
     */
    public boolean isLoaderJsonExits(Context context) {
        String contentPath = FileConfig.getCutEffectResDataPath(context, this);
        File contentFile = new File(contentPath);
        String modelLoadJsonFile = FileConfig.getCutEffectModelLoadFilePathName(context, this);
        File modelFile = new File(modelLoadJsonFile);
        if(contentFile.exists() && modelFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 保存抠图资源数据
     *
     * @param context
     *
     */
    public void save(final Context context, final StoreCallback callback) {
        final String cuteffectDir = FileConfig.getCutEffectPath(context);
        final ArtAsyncSourceLoader loader = new ArtAsyncSourceLoader();
        // The loader caches into the effect folder, which is the same folder the zip is saved into
        // below.
        loader.setCacheDir(cuteffectDir);
        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs before the download so the one-time wipe cannot remove the new zip; a
                // stored preference makes sure the wipe happens only once.
                clearBeforDownload(context, cuteffectDir);
                // With an empty zip URL the task ends here and the callback is never called.
                if (!TextUtils.isEmpty(getZipUrl())) {
                    try {
                        String tempDir = cuteffectDir;
                        // Adds a separator if needed so the names below join into valid paths.
                        if (!cuteffectDir.endsWith(File.separator)) {
                            tempDir += File.separator;
                        }
                        // For a folder /a/cut and the resName foo, this gives /a/cut/foo,
                        // /a/cut/foo_temp/ and /a/cut/foo_data/.
                        final String zipPath = tempDir + getResName();
                        final String unzipDir = tempDir + getResName() + "_temp" + File.separator;
                        final String dataDir = tempDir + getResName() + "_data" + File.separator;
                        ArtAsyncSourceLoader.SimpleCallback simpleCallback = new ArtAsyncSourceLoader.SimpleCallback() {
                            @Override
                            public void down() {
                                // down() here only means the zip is on disk; unpacking still runs
                                // as another executor task before the caller is told.
                                downLoadSuccess(zipPath, unzipDir, dataDir, callback);
                            }

                            @Override
                            public void downloadProgress(int total, int current) {
                                if (callback != null) {
                                    callback.progress(total, current);
                                }
                            }
                        };
                        if(getResType() == ArtWBEffectResType.ONLINE) {
                            loader.saveToDiskFromUrl(getZipUrl(), zipPath, simpleCallback);
                        } else {
                            loader.saveToDiskFromAssets(context, getZipUrl(), zipPath, simpleCallback);
                        }
                    } catch (Exception e) {
                        // Only exceptions thrown while starting the load reach this handler, and
                        // they are passed to the caller as error().
                        e.printStackTrace();
                        postError(callback);
                    }
                }
            }
        });
    }

    /**
     * Posts error() to the main thread, so callers get it on the same thread as down().
     */
    private void postError(final StoreCallback callback) {
        ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    private void clearBeforDownload(Context context, String dir) {
        String isFirst = PreferencesUtil.get(context, "cuteffect", "is_first");
        // An empty value means the flag was never stored; the folder is wiped and the flag is set
        // to "1", so later calls leave existing files alone.
        if (TextUtils.isEmpty(isFirst)) {
            deleteFiles(dir);
            PreferencesUtil.save(context, "cuteffect", "is_first", "1");
        }
    }


    private void downLoadSuccess(final String zipPath, final String unzipDir, final String dataDir, final StoreCallback callback) {

        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unzips first, then deletes the zip, then renames _temp to _data, so a _data
                    // folder appears only after a complete unzip. If unZip throws, the delete and
                    // the rename are skipped and error() is posted.
                    TZipUtil.unZip(zipPath, unzipDir);
                    deleteFiles(zipPath);
                    renameFile(unzipDir, dataDir);
                    ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.down();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the main thread, like down() above.
                    postError(callback);
                }

            }
        });
    }

    /**
     * Moves srcPath to tempPath with File.renameTo; if either path is empty, nothing is done.
     */
    private void renameFile(String srcPath,String tempPath)
    {
        if(TextUtils.isEmpty(srcPath))
            return;
        if(TextUtils.isEmpty(tempPath))
            return;
        File file    = new File(srcPath);
        File newFile = new File(tempPath);
        file.renameTo(newFile);
    }


    /**
     * Deletes depth first because File.delete removes only empty directories. A directory whose
     * listing returns null is left in place.
     */
    public final void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for(int i = 0; i < files.length; ++i) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }

    }

    // Deletes a file, or the contents of a directory while keeping the directory itself.
    public final void deleteFiles(String path) {
        try {
            File file = new File(path);
            // A missing path also takes this branch, where delete just returns false.
            if (!file.isDirectory()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    if (files.length == 0) {
                        return;
                    }
                    for (int i = 0; i < files.length; ++i) {
                        // Subfolders go through deleteRecursively and plain files are deleted
                        // directly; any exception is swallowed by the empty catch below.
                        if (files[i].isDirectory()) {
                            deleteRecursively(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public String getResName() {
        return resName;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescripUrl() {
        return descripUrl;
    }

    public int getImageHeight() {
        return height;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getImageWidth() {
        return width;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_music() {
        return is_music;
    }

    public int getIs_new() {
        return is_new;
    }

    public String getGname() {
        return gname;
    }

    public String getRawimg() {
        return rawimg;
    }

    public int getResIsCutout() {
        return resIsCutout;
    }

    public String getResId() {
        return resId;
    }

    public int getResVersion() {
        return resVersion;
    }

    public int getSort_num() {
        return sort_num;
    }

    public String getType() {
        return type;
    }

    public String getMax_version() {
        return max_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public int getPosition() {
        return position;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageWidth(int width) {
        this.width = width;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRawimg(String rawimg) {
        this.rawimg = rawimg;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public void setImageHeight(int height) {
        this.height = height;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setDescripUrl(String descripUrl) {
        this.descripUrl = descripUrl;
    }

    public void setIs_music(int is_music) {
        this.is_music = is_music;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResIsCutout(int canCutout) {
        this.resIsCutout = canCutout;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArtWBEffectResType getResType() {
        return resType;
    }

    public void setResType(ArtWBEffectResType resType) {
        this.resType = resType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Receives the outcome of save: down() and error() arrive on the main thread, and
     * progress(total, current) is passed on as the loader reports it.
     */
    public interface StoreCallback {

        void down();

        void error();

        void progress(int total,int current);
    }

}
