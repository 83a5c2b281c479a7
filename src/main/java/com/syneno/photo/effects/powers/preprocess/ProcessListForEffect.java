/*
 * Ordered collection of step lists, one per model, where the position of each list is its model
 * index.
 */
package com.syneno.photo.effects.powers.preprocess;

import java.util.ArrayList;

/**
 *
 *
 * 多个model的处理流程
 *
 */
public class ProcessListForEffect {

    private ArrayList<ProcessListForModel> mProcessList;

    public ProcessListForEffect() {
        mProcessList = new ArrayList<ProcessListForModel>();
    }

    /**
     * Inserts by position, so lists must be added in index order starting at 0; an index above the
     * current size makes ArrayList throw.
     */
    public void addEffectProcessList(int index, ProcessListForModel processListForModel) {
        mProcessList.add(index, processListForModel);
    }

    public void clearList() {
        if (mProcessList != null) {
            mProcessList.clear();
        }

    }

    public ProcessListForModel getProcessBeanFromProcessList(int index) {
        return mProcessList.get(index);
    }

    /**
     * Returns the live list, so changes the caller makes to it also change this object.
     */
    public ArrayList<ProcessListForModel> getProcessList() {
        return mProcessList;
    }

    public int getSize() {
        if (mProcessList != null) {
            return mProcessList.size();
        }
        return 0;
    }

    public void setProcessList(ArrayList<ProcessListForModel> processList) {
        this.mProcessList = processList;
    }
}
