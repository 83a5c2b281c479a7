package com.syneno.photo.effects.pre;

import com.alibaba.fastjson.JSON;
import com.syneno.photo.effects.powers.preprocess.ProcessCmdManager;
import com.syneno.photo.effects.powers.preprocess.ProcessListForEffect;

import java.util.List;

/**
 * Reads load.json into a PreEffectBean and builds the processing steps of its models, one list
 * per model in model order, as ProcessCmdManager does for index.json.
 */
public class EffectModelCmdManager {

    private PreEffectBean mEffectBean;
    private ProcessListForEffect mProcessListForEffect = new ProcessListForEffect();

    /**
     * Text that does not parse leaves no bean.
     */
    public void parseJson(String loadJsonText) {
        try {
            mEffectBean = JSON.parseObject(loadJsonText, PreEffectBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            mEffectBean = null;
        }
    }

    public PreEffectBean getEffectBean() {
        return mEffectBean;
    }

    /**
     * Index i holds model i's steps; a model without steps gets an empty list.
     */
    public void setEffectProcessList(PreEffectBean effectBean) {
        mProcessListForEffect.clearList();
        List<PreProcessingBean> modelList = effectBean.getModel_list();
        if (modelList == null) {
            return;
        }
        for (int i = 0; i < modelList.size(); i++) {
            mProcessListForEffect.addEffectProcessList(i, ProcessCmdManager.parsePreProcessJson(modelList.get(i).getModelProcess()));
        }
    }

    public ProcessListForEffect getProcessListForEffect() {
        return mProcessListForEffect;
    }
}
