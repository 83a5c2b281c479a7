/*
 * Keeps effect resources grouped in two lists that must stay in step: resGroups holds the group
 * headers, and resList holds that group's resources at the same index. Both add methods insert
 * into both lists at the same position. Every reader first checks illegalData and answers null or
 * -1 when either list is missing or their sizes differ. copyItem rebuilds the pairs in a new
 * object through these readers and addItem.
 */
package com.syneno.photo.effects.cutouteffect.res;

import java.util.ArrayList;
import java.util.List;

public class ArtCutEffect {
    private List<ArtCutEffectResGroup> resGroups;
    private List<List<ArtCutEffectRes>> resList;
    /**
     * True when a list is absent or the two are out of step; readers then act as if there were no
     * groups.
     */
    private boolean illegalData() {
        return resGroups == null || resList == null || resGroups.size() != resList.size();
    }

    public void addItem(ArtCutEffectResGroup group, List<ArtCutEffectRes> lst) {
        // A null group or list is ignored, so neither list gains an entry without its partner.
        if(group != null && lst != null) {
            if(resGroups == null)
                resGroups = new ArrayList<>();
            resGroups.add(group);
            if(resList == null)
                resList = new ArrayList<>();
            resList.add(lst);
        }
    }

    public void addItemFirst(ArtCutEffectResGroup group, List<ArtCutEffectRes> lst) {
        if(group != null && lst != null) {
            if(resGroups == null)
                resGroups = new ArrayList<>();
            // Inserting at index 0 in both lists shifts every pair up by one, so the old group 0
            // becomes group 1.
            resGroups.add(0, group);
            if(resList == null)
                resList = new ArrayList<>();
            resList.add(0, lst);
        }
    }

    public ArtCutEffectResGroup getGroup(int index) {
        if(illegalData()) {
            return null;
        }
        if(index >= 0 && index < resGroups.size()) {
            return resGroups.get(index);
        }
        return null;
    }

    public ArtCutEffectRes getCutRes(int groupIndex, int index) {
        if(illegalData()) {
            return null;
        }
        // Checks the group index against resGroups, then the item index against that group's list;
        // any miss gives null.
        if(groupIndex >= 0 && groupIndex < resGroups.size()) {
            List<ArtCutEffectRes> resList = getCutResList(groupIndex);
            if(resList != null) {
                if(index >= 0 && index < resList.size()) {
                    return resList.get(index);
                }
            }
        }
        return null;
    }

    public List<ArtCutEffectRes> getCutResList(int groupIndex) {
        if(illegalData()) {
            return null;
        }
        if(groupIndex >=0 && groupIndex < resList.size()) {
            return resList.get(groupIndex);
        }
        return null;
    }

    /**
     * The index of the editor's group tab: group 0 (the local effects) has no tab and tab p is
     * group p + 1, so a match in group i gives i - 1.
     * Returns -1 if effectRes is null, no group matches its group name,
     * or the groups are missing.
     * @param effectRes
     * @return effectGroupIndex
     */
    public int getEffectGroupByRes(ArtCutEffectRes effectRes) {
        if(effectRes == null) {
            return -1;
        }
        try {
            for(int i = 1; i < resGroups.size(); i++) {
                if(effectRes.getGname().equals(resGroups.get(i).getName())) {
                    return i - 1;
                }
            }
        }catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Builds new outer and inner lists that hold the same group and resource objects, so adding to
     * the copy leaves this object unchanged, while edits to a shared element show in both.
     */
    public ArtCutEffect copyItem() {
        int groupIndex;
        ArtCutEffect copyObj = new ArtCutEffect();
        if(resGroups == null) {
            return copyObj;
        }
        // size() is -1 when the lists are unpaired; the loop is then skipped and an empty copy is
        // returned.
        int GroupSize = size();
        ArtCutEffectResGroup resGroup;
        List<ArtCutEffectRes> resList;
        List<ArtCutEffectRes> tempList;
        for(groupIndex = 0; groupIndex < GroupSize; groupIndex++) {
            resGroup = getGroup(groupIndex);
            resList = getCutResList(groupIndex);
            if(resList != null) {
                tempList = new ArrayList<>();
                for(int resIndex = 0, ResSize = resList.size(); resIndex < ResSize; resIndex++) {
                    tempList.add(resList.get(resIndex));
                }
                copyObj.addItem(resGroup, tempList);
            }
        }
        return copyObj;
    }

    /**
     * Both fields end as null, so readers return null or -1 until the next add recreates the
     * lists.
     */
    public void clear() {
        if(resList != null) {
            resList.clear();
            resList = null;
        }
        if(resGroups != null) {
            resGroups.clear();
            resGroups = null;
        }
    }

    public int size() {
        if(illegalData()) {
            return -1;
        }
        return resGroups.size();
    }

    /**
     * The internal list itself is returned, so a caller that adds or removes groups on it can
     * unpair it from resList.
     */
    public List<ArtCutEffectResGroup> getResGroups() {
        if(illegalData()) {
            return null;
        }
        return resGroups;
    }
}
