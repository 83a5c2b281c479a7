package com.syneno.photo.effects.pre;

import java.io.Serializable;

/**
 * One model of load.json: its 1-based group, its node path in index.json, its processing steps
 * (modelProcess, a {"process_list":[...]} string as in index.json) and, once picked, the picture
 * it is filled from.
 */
public class PreProcessingBean implements Serializable {
    private int group;
    private String model_path;
    private String modelProcess;
    private String oriImage;

    public int getGroup() {
        return group;
    }

    public String getModel_path() {
        return model_path;
    }

    public String getModelProcess() {
        return modelProcess;
    }

    public String getOriImage() {
        return oriImage;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setModel_path(String model_path) {
        this.model_path = model_path;
    }

    public void setModelProcess(String modelProcess) {
        this.modelProcess = modelProcess;
    }

    public void setOriImage(String oriImage) {
        this.oriImage = oriImage;
    }
}
