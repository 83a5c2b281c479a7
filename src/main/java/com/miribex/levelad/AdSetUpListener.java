package com.miribex.levelad;

import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;

import java.util.List;

/**
 * Told once a placement's id list has been built; the list may be null or empty.
 */
public interface AdSetUpListener {
    void onAdSetUpFinish(List<LevelAdIdsBuild.IdsInfo> idlist);
}
