/*
 * Parses each model's preprocessing JSON into ordered step lists and keeps them by model index in
 * one shared instance. setEffectProcessList rebuilds the stored lists from a model list, and
 * getModelProcessList reads them back by index. Every caller going through getInstance sees the
 * same stored lists.
 */
package com.syneno.photo.effects.powers.preprocess;

import com.norratec.sggl.core.SGModelList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessCmdManager {

    private ProcessListForEffect mProcessListForEffect = new ProcessListForEffect();
    private static ProcessCmdManager instance=null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ProcessCmdManager getInstance() {
        if (instance == null) {
            synchronized (ProcessCmdManager.class) {
                if (instance== null) {
                    instance= new ProcessCmdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Expects an object whose "process_list" array holds objects with "type", "name" and an
     * optional "value", e.g. {"process_list":[{"type":"t","name":"ai","value":"sr"}]} yields one
     * step. Any failure, such as malformed JSON or a missing key, is printed, and the steps parsed
     * before it are still returned.
     */
    public static ProcessListForModel parsePreProcessJson(String jsonInput) {

        ProcessListForModel mProcessListForModel = new ProcessListForModel();

        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray JsonArray = jsonObject.getJSONArray("process_list");
            int total = JsonArray.length();

            for (int i = 0; i < total; i++) {
                JSONObject processItemJson = (JSONObject) JsonArray.get(i);
                String type = processItemJson.getString("type");
                String name = processItemJson.getString("name");
                ProcessBean processBean = new ProcessBean();
                processBean.setType(type);
                processBean.setName(name);
                if (processItemJson.has("value")) {
                    String value = processItemJson.getString("value");
                    processBean.setValue(value);
                }
                mProcessListForModel.addProcessBeanForProcessList(i, processBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProcessListForModel;
    }

    public ProcessListForEffect getEffectProcessList() {
        return mProcessListForEffect;
    }

    /**
     * Returns null instead of throwing when the index is at or past the number of stored models.
     */
    public ProcessListForModel getModelProcessList(int index) {
        if (mProcessListForEffect != null && mProcessListForEffect.getSize() > index) {
            return mProcessListForEffect.getProcessBeanFromProcessList(index);
        }
        return null;
    }

    /**
     * Clearing first matters because lists are inserted by position, so entries from an earlier
     * effect would otherwise stay and be shifted behind the new ones.
     */
    public void setEffectProcessList(SGModelList modelList) {
        if (mProcessListForEffect != null) {
            mProcessListForEffect.clearList();
        }

        int size = modelList.getModelNum();
        for (int i = 0; i < size; i++) {
            String preProcess = modelList.getPreProcess(i);
            ProcessListForModel processListForModel = parsePreProcessJson(preProcess);
            mProcessListForEffect.addEffectProcessList(i, processListForModel);
        }
    }
}
