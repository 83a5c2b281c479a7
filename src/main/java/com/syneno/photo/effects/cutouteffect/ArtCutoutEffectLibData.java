package com.syneno.photo.effects.cutouteffect;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.loader.ArtAsyncSourceLoader;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffect;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectResGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The effect catalogue, fetched from the address in the string resource effect_catalogue_url:
 * {"groups":[{"name", "icon", "type", "sort_num", "list":[{ArtCutEffectRes properties}, ...]}, ...]},
 * one ArtCutEffect group per entry, in the server's order. Observers are notified after every
 * load, on the main thread; a load that fails keeps the last good catalogue.
 */
public class ArtCutoutEffectLibData extends Observable {
    private static ArtCutoutEffectLibData instance;
    private ArtCutEffect cutEffect;

    public static synchronized ArtCutoutEffectLibData getInstance() {
        if (instance == null) {
            instance = new ArtCutoutEffectLibData();
        }
        return instance;
    }

    /**
     * null until a catalogue has loaded.
     */
    public ArtCutEffect getCutEffect() {
        return cutEffect;
    }

    /**
     * Every effect of the loaded catalogue, groups in order; empty before a catalogue has loaded.
     */
    public List<ArtCutEffectRes> getEffects() {
        List<ArtCutEffectRes> effects = new ArrayList<>();
        for (int i = 0; cutEffect != null && i < cutEffect.size(); i++) {
            effects.addAll(cutEffect.getCutResList(i));
        }
        return effects;
    }

    /**
     * The effects of the catalogue's first group, which the editor lists before the other groups;
     * empty before a catalogue has loaded.
     */
    public List<ArtCutEffectRes> getEffectsLocal() {
        List<ArtCutEffectRes> effects = new ArrayList<>();
        if (cutEffect != null && cutEffect.size() > 0) {
            effects.addAll(cutEffect.getCutResList(0));
        }
        return effects;
    }

    /**
     * onlyRemote: the catalogue has no local part, so it always comes from the server.
     */
    public void getData(Activity act, boolean onlyRemote) {
        String url = act.getString(R.string.effect_catalogue_url);
        ArtAsyncSourceLoader.getInstance().asyncNetRequest(url, new ArtAsyncSourceLoader.NetCallback() {
            @Override
            public void done(String result) {
                try {
                    cutEffect = parse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setChanged();
                notifyObservers();
            }

            @Override
            public void fail(Exception e) {
                e.printStackTrace();
                setChanged();
                notifyObservers();
            }
        });
    }

    private static ArtCutEffect parse(String result) {
        JSONArray groups = JSON.parseObject(result).getJSONArray("groups");
        ArtCutEffect effect = new ArtCutEffect();
        for (int i = 0; i < groups.size(); i++) {
            JSONObject group = groups.getJSONObject(i);
            effect.addItem(group.toJavaObject(ArtCutEffectResGroup.class),
                    group.getJSONArray("list").toJavaList(ArtCutEffectRes.class));
        }
        return effect;
    }
}
