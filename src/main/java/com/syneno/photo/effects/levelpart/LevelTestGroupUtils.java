/*
 * Reads ad configuration from one JSON document: the remote-config string "ad_levelpart_info", or
 * the embedded debugJson when isDebugConfig is true. Each scalar getter parses the whole document
 * again on every call, selects one top-level section and parses a key's value as an int. It falls
 * back to a fixed default when the document is empty, the section or key is missing, or the value
 * is not numeric. getIntPartAdLevelBuild turns a placement section into a LevelAdIdsBuild of
 * weighted test groups and levels. Nothing is cached, so setIsDebugConfig changes the source for
 * every later call.
 */
package com.syneno.photo.effects.levelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class LevelTestGroupUtils {
    /**
     * When true, getJsonString returns debugJson instead of the remote-config value.
     */
    public static boolean isDebugConfig = false;

    /**
     * Embedded configuration in the shape the parsers expect: numeric maps for the scalar getters,
     * and placement sections with a group_count plus group1..groupN objects whose level entries
     * are "network,id" strings. Only the first level_count level keys are read, so with
     * level_count "1" the level2 and level3 entries here are ignored.
     */
    public static String debugJson="{\n" +
            "  \"overtimes\": {\n" +
            "    \"fb_banner\": 30,\n" +
            "    \"fb_native\": 30,\n" +
            "    \"fb_int\": 30,\n" +
            "    \"fb_reward\": 30,\n" +
            "    \"admob_banner\": 30,\n" +
            "    \"admob_native\": 30,\n" +
            "    \"admob_int\": 30,\n" +
            "    \"admob_appopen\": 60,\n" +
            "    \"admob_reward\": 30\n" +
            "  },\n" +
            "  \"dismiss_after_click\": {\n" +
            "    \"fb_banner\": 1,\n" +
            "    \"fb_native\": 1,\n" +
            "    \"admob_banner\": 1,\n" +
            "    \"admob_native\": 1\n" +
            "  },\n" +
            "  \"reload_after_click\": {\n" +
            "    \"fb_banner\": 1,\n" +
            "    \"fb_native\": 1,\n" +
            "    \"fb_int\": 1,\n" +
            "    \"admob_banner\": 1,\n" +
            "    \"admob_native\": 1,\n" +
            "    \"admob_int\": 1\n" +
            "  },\n" +
            "  \"intad_config\": {\n" +
            "    \"Allinter_user\": 3,\n" +
            "    \"Allinter_showtimes\": 0,\n" +
            "    \"Allinter_maxcount\": 100,\n" +
            "    \"AllInter_firstshow\": 0,\n" +
            "    \"fb_coverview_delay_time\": 1500,\n" +
            "    \"SaveIn_Rate\": 100,\n" +
            "    \"SaveIn_norate\": 1,\n" +
            "    \"BackIn_Rate\": 100,\n" +
            "    \"ToHomeIn_Rate\": 100,\n" +
            "    \"ENterIn_Rate\": 100\n" +
            "  },\n" +
            "  \"appopenad_config\": {\n" +
            "    \"appopenad_user\": 3,\n" +
            "    \"appopenad_showtimes\": 0,\n" +
            "    \"appopenad_maxcount\": 100,\n" +
            "    \"appopenad_load_rate\": 100\n" +
            "  },\n" +
            "  \"nativead_config\": {\n" +
            "    \"admobzj_coverview_delay_time\": 5,\n" +
            "    \"maxzj_coverview_delay_time\": 5,\n" +
            "    \"fb_coverview_delay_time\": 5\n" +
            "  },\n" +
            "  \"bannerad_config\": {\n" +
            "    \"admobzj_coverview_delay_time\": 5,\n" +
            "    \"maxzj_coverview_delay_time\": 5,\n" +
            "    \"fb_coverview_delay_time\": 5\n" +
            "  },\n" +
            "  \"editor_banner\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\",\n" +
            "      \"level3\": \"applovin,YOUR_AD_UNIT_ID\",\n" +
            "      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"share_native\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/2247696110\",\n" +
            "      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"base_intad\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n" +
            "      \"level2\": \"applovin,YOUR_AD_UNIT_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"base_appopenad\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/3419835294\"\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "\n";

    /**
     * Reads from bannerad_config and defaults to 0.
     */
    public static int getBannerConfig(String key) {
        int val = 0;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("bannerad_config");
                // optString turns a number such as 5 into "5" and a missing key into "", which
                // makes parseInt throw; the empty catch then keeps the default.
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    /**
     * Reads from dismiss_after_click and defaults to 1; the context parameter is not used.
     */
    public static int getDismissWhenClose(Context context, String key) {
        int val = 1;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("dismiss_after_click");
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    /**
     * Reads from intad_config and defaults to 0; with the debug config, "SaveIn_Rate" gives 100.
     */
    public static int getIntAdConfig(String key) {
        int val = 0;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("intad_config");
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    /**
     * Builds the layout for the placement section named name. Any exception stops parsing, but the
     * build is still returned with the groups completed before the failure. A failure after
     * setTestGroupCount leaves the configured count in place while fewer groups sit in the list. A
     * missing section gives an empty build with count 0, for which getIdlist returns null.
     */
    public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context, String name) {
        LevelAdIdsBuild build = new LevelAdIdsBuild(name);
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject(name);


                // group_count is stored as a string, so it goes through parseInt like the other
                // counts.
                String groupCount = jsonObject.optString("group_count");
                int count = Integer.parseInt(groupCount);

                build.setTestGroupCount(count);

                for (int i = 0; i < count; i++) {
                    LevelAdIdsBuild.TestGroupInfo testGroupInfo = new LevelAdIdsBuild.TestGroupInfo();
                    // Group keys are 1-based, so loop index 0 reads "group1".
                    testGroupInfo.setGroupIndex(i + 1);
                    JSONObject groupObject = jsonObject.getJSONObject("group" + (i + 1));
                    testGroupInfo.setGroupRate(Integer.parseInt(groupObject.optString("group_rate")));
                    // Any value other than "0" turns bottom-fill on, including an absent key, for
                    // which optString gives "". The debug config has no bottom_fill, so its groups
                    // are bottom-fill.
                    boolean bottomFill = !groupObject.optString("bottom_fill").equals("0");
                    testGroupInfo.setBottomfill(bottomFill);
                    String levelCountString = groupObject.optString("level_count");
                    int levelcount = Integer.parseInt(levelCountString);
                    testGroupInfo.setLevelCount(levelcount);

                    // Only level1..levelN are read, with N equal to level_count.
                    for (int j = 0; j < levelcount; j++) {

                        LevelAdIdsBuild.IdsInfo info = new LevelAdIdsBuild.IdsInfo();
                        // each level entry is "adtype,adId"
                        String levelEntry = groupObject.optString("level" + (j + 1));
                        // "admob,abc" splits into type "admob" and id "abc". Parts after a second
                        // comma are dropped. An entry with no comma makes index 1 throw, which
                        // ends parsing for the whole build.
                        String[] adtypeandId = levelEntry.split(",");
                        String adType = adtypeandId[0];
                        info.setAdtype(adType);

                        String realAdId = adtypeandId[1];

                        info.setId(realAdId);
                        // Each entry copies the group's bottom-fill flag and gets a 1-based level
                        // and group number matching the config keys.
                        info.setBottomfill(bottomFill);
                        info.setLevel(j + 1);
                        info.setTestGroup(i + 1);
                        testGroupInfo.addidsinfo(info);
                    }
                    build.addTestGroupInfo(testGroupInfo);
                }
            } catch (Exception e) {

            }
        }
        return build;
    }

    /**
     * The callers check for null and empty before parsing.
     */
    private static String getJsonString() {
        String config;
        if (isDebugConfig) {
            config = debugJson;
        } else {
            config = FirebaseRemoteConfig.getInstance().getString("ad_levelpart_info");
        }
        return config;
    }

    /**
     * Reads from nativead_config and defaults to 0.
     */
    public static int getNativeConfig(String key) {
        int val = 0;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("nativead_config");
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    /**
     * Reads from appopenad_config and defaults to 0.
     */
    public static int getOpenappAdConfig(String key) {
        int val = 0;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("appopenad_config");
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    /**
     * Reads "id" from the base_openappad section and returns "" when the section or key is
     * missing.
     */
    public static String getOpenappAdId() {
        String adId = "";
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("base_openappad");
                adId = jsonObject.optString("id");

            } catch (Exception e) {

            }
        }
        return adId;
    }

    /**
     * Reads a per-ad timeout from overtimes and defaults to 35 when it is absent or not numeric;
     * with the debug config, "admob_appopenad" gives 60.
     */
    public static int getOverTime(Context context, String key) {
        int time = 35;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("overtimes");
                String value = jsonObject.optString(key);
                time = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return time;
    }

    /**
     * Reads from reload_after_click and defaults to 1; the context parameter is not used.
     */
    public static int getReloadWhenClose(Context context, String key) {
        int val = 1;
        String json = getJsonString();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("reload_after_click");
                String value = jsonObject.optString(key);
                val = Integer.parseInt(value);

            } catch (Exception e) {

            }
        }
        return val;
    }

    public static void setIsDebugConfig(boolean debugConfig) {
        isDebugConfig = debugConfig;
    }
}
