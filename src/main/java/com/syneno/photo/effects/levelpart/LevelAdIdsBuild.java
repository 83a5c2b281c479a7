/*
 * Holds the ad-unit layout for one named placement: a list of test groups, each with a weight and
 * an ordered list of ad entries by level. LevelTestGroupUtils.getIntPartAdLevelBuild fills an
 * instance by setting testGroupCount and adding groups in order. getIdlist then draws one group at
 * random, in proportion to its rate, and returns that group's entries. testGroupCount is stored
 * apart from the list, so it must not exceed the number of groups added.
 */
package com.syneno.photo.effects.levelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {

    /**
     * One ad entry: network type, ad unit id, 1-based level (its position within the group),
     * 1-based test group number and the group's bottom-fill flag. The constructors leave adtype
     * null, so it is set only through setAdtype.
     */
    public static class IdsInfo {
        private String id;
        private int level;
        private int testGroup;
        private String adtype;

        private boolean isBottomfill;

        public IdsInfo() {

        }

        public IdsInfo(String id, int level, int group) {
            this.id = id;
            this.level = level;
            testGroup = group;
        }

        public IdsInfo(String id, int level, int group, boolean bottomFill) {
            this.id = id;
            this.level = level;
            testGroup = group;
            isBottomfill = bottomFill;
        }

        public String getAdtype() {
            return adtype;
        }

        public String getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public int getTestGroup() {
            return testGroup;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTestGroup(int testGroup) {
            this.testGroup = testGroup;
        }
    }

    /**
     * One weighted test group. levelCount is stored as given from the config and is not checked
     * against the size of idsInfos.
     */
    public static class TestGroupInfo {
        private List<IdsInfo> idsInfos = new ArrayList<>();
        private int groupIndex;
        private int groupRate;
        private int levelCount;
        private boolean isBottomfill;


        public void addidsinfo(IdsInfo idsInfo) {
            idsInfos.add(idsInfo);
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public int getGroupRate() {
            return groupRate;
        }

        /**
         * Returns the group's own list, so changes made through it alter the group itself.
         */
        public List<IdsInfo> getIdsInfos() {
            return idsInfos;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public void setGroupRate(int groupRate) {
            this.groupRate = groupRate;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }


    }

    private String partAdName;
    private List<TestGroupInfo> testGroupInfos = new ArrayList<>();
    /**
     * getIdlist reads exactly this many entries from testGroupInfos.
     */
    private int testGroupCount;

    public LevelAdIdsBuild(String partAdName) {
        this.partAdName = partAdName;
    }

    /**
     * Delegates to the config parser, which reads the section whose key equals type.
     */
    public static LevelAdIdsBuild creatLevelAdisBuild(Context context, String type) {
        return LevelTestGroupUtils.getIntPartAdLevelBuild(context, type);
    }

    public void addTestGroupInfo(TestGroupInfo testGroupInfo) {
        testGroupInfos.add(testGroupInfo);
    }

    /**
     * Builds cumulative weights, then picks the first group whose running total exceeds a random
     * draw. For example, rates 30 and 70 give totals [30, 100]: a draw of 0..29 picks group 1 and
     * a draw of 30..99 picks group 2. It returns null when there are no groups or the rates sum to
     * zero or less.
     */
    public List<IdsInfo> getIdlist() {
        int groupCount = getTestGroupCount();
        int totalRate = 0;
        ArrayList<Integer> rates = new ArrayList<>();
        int groupRate;
        for (int i = 0; i < groupCount; i++) {
            groupRate = testGroupInfos.get(i).getGroupRate();
            totalRate += groupRate;
            rates.add(totalRate);
        }
        // Random.nextInt needs a positive bound, so this guard runs before the draw.
        if (totalRate <= 0) {
            return null;
        }

        // pick a group weighted by its rate
        int draw = new Random().nextInt(totalRate);
        for (int i = 0; i < rates.size(); i++) {
            if (draw < rates.get(i)) {
                return testGroupInfos.get(i).getIdsInfos();
            }
        }
        return null;
    }

    public String getPartAdName() {
        return partAdName;
    }

    public int getTestGroupCount() {
        return testGroupCount;
    }

    public void setTestGroupCount(int testGroupCount) {
        this.testGroupCount = testGroupCount;
    }


}
