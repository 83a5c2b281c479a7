/*
 * Keeps one shared set of touch-path lists, the current paths and a user image Uri, so they can be
 * handed between screens. getInstance creates the holder lazily, and getUtils returns it without
 * creating one, so it returns null before the first getInstance or after clean.
 */
package com.syneno.photo.effects.utils;

import android.net.Uri;

import com.syneno.photo.effects.cutouteffect.cutout.ArtTouchPath;

import java.util.ArrayList;

public class ArtSplashUtils {

    private static ArtSplashUtils utils = null;
    private ArrayList<ArtTouchPath> allPathList;
    private ArrayList<ArtTouchPath> curPathList;
    private ArrayList<ArtTouchPath> undoPaths;
    private ArtTouchPath curPath;
    private ArtTouchPath mPath;
    private Uri userUri;

    private ArtSplashUtils() {
    }

    /**
     * Clears the stored lists themselves, not copies of them, so any caller that passed them to
     * setData sees them emptied. It then drops the instance, and the next getInstance builds an
     * empty one.
     */
    public static void clean() {
        if (utils != null) {
            if (utils.allPathList != null) {
                utils.allPathList.clear();
                utils.allPathList = null;
            }
            if (utils.curPathList != null) {
                utils.curPathList.clear();
                utils.curPathList = null;
            }
            if (utils.undoPaths != null) {
                utils.undoPaths.clear();
                utils.undoPaths = null;
            }
            utils.curPath = null;
            utils.mPath = null;
            utils.userUri = null;
            utils = null;
        }
    }

    /**
     * Locks only while the holder is missing, and checks again inside the lock so that two threads
     * cannot each create one.
     */
    public static ArtSplashUtils getInstance() {
        if (utils == null) {
            synchronized (ArtSplashUtils.class) {
                if (utils == null)
                    utils = new ArtSplashUtils();
            }
        }
        return utils;
    }

    public static ArtSplashUtils getUtils() {
        return utils;
    }

    public ArrayList<ArtTouchPath> getAllPathList() {
        return allPathList;
    }

    public ArtTouchPath getCurPath() {
        return curPath;
    }

    public ArrayList<ArtTouchPath> getCurPathList() {
        return curPathList;
    }

    public ArrayList<ArtTouchPath> getUndoPaths() {
        return undoPaths;
    }

    public Uri getUserUri() {
        return userUri;
    }

    public ArtTouchPath getmPath() {
        return mPath;
    }

    /**
     * Stores the given references as they are, so later changes by the caller show up here and the
     * other way round.
     */
    public void setData(ArrayList<ArtTouchPath> allPathList, ArrayList<ArtTouchPath> curPathList, ArrayList<ArtTouchPath> undoPaths, ArtTouchPath curPath, ArtTouchPath mPath) {
        this.allPathList = allPathList;
        this.curPathList = curPathList;
        this.undoPaths = undoPaths;
        this.curPath = curPath;
        this.mPath = mPath;
    }

    public void setUserUri(Uri userUri) {
        this.userUri = userUri;
    }
}
