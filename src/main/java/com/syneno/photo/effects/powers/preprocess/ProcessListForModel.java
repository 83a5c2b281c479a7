/*
 * Ordered steps for one model, kept in the order they appear in the JSON, which is the order the
 * dispatcher queues them in.
 */
package com.syneno.photo.effects.powers.preprocess;

import java.util.ArrayList;

/**
 *
 *  one model对应一个list
 *
 */

public class ProcessListForModel {

    public ArrayList<ProcessBean> processList;

    public ProcessListForModel() {
        processList = new ArrayList<ProcessBean>();
    }

    /**
     * Inserting by position requires adding from index 0 upward, because a gap in the indexes
     * makes ArrayList throw.
     */
    public void addProcessBeanForProcessList(int index, ProcessBean item) {
        processList.add(index, item);
    }

    public ProcessBean getProcessBeanFromProcessList(int index) {
        return processList.get(index);
    }

    public ArrayList<ProcessBean> getProcessList() {
        return processList;
    }

    /**
     * Reports 0 when setProcessList has replaced the list with null.
     */
    public int getSize() {
        if (processList != null) {
            return processList.size();
        }
        return 0;
    }

    public void setProcessList(ArrayList<ProcessBean> processList) {
        this.processList = processList;
    }

}
