package com.syneno.photo.effects.pre;

import java.io.Serializable;
import java.util.List;

/**
 * load.json of a several-pictures effect: groups pictures to pick, groupDetail[g] models in
 * group g + 1, and the models in order (model i is drawn from i.png).
 */
public class PreEffectBean implements Serializable {
    private int groups;
    private int[] groupDetail;
    private List<PreProcessingBean> model_list;

    public int getGroups() {
        return groups;
    }

    public int[] getGroupDetail() {
        return groupDetail;
    }

    public List<PreProcessingBean> getModel_list() {
        return model_list;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public void setGroupDetail(int[] groupDetail) {
        this.groupDetail = groupDetail;
    }

    public void setModel_list(List<PreProcessingBean> model_list) {
        this.model_list = model_list;
    }
}
