/*
 * Keeps an ordered list of entries pairing a preProcess string and a file name with a scene node,
 * plus the renderer whose global lock guards changes to those nodes. addModel appends entries, the
 * getters read them by index, changeModelAsyn swaps one entry's image file on a background thread
 * and reports through a listener, and clear drops every entry.
 */
package com.norratec.sggl.core;

import effect.ImageNode;
import effect.SceneNode;

import java.util.ArrayList;

public class SGModelList {
    /**
     * An inner class, so each entry is tied to the SGModelList that created it.
     */
    public class ModelEntry {
        public String preProcess;
        public String fileName;
        public SceneNode graph;

        public ModelEntry(String preProcess, String fileName, SceneNode graph) {
            this.preProcess = preProcess;
            this.fileName = fileName;
            this.graph = graph;
        }
    }

    public SGModelList(SGRenderer renderer) {
        this.renderer = renderer;
    }

    public void addModel(String preProcess, String fileName, SceneNode graph) {
        models.add(new ModelEntry(preProcess, fileName, graph));
    }

    public String getPreProcess(int indexInModelListNum) {
        // An index at or past the size yields null; a negative index reaches ArrayList.get, which
        // throws.
        if (indexInModelListNum < models.size()) {
            return models.get(indexInModelListNum).preProcess;
        }
        models.size();
        return null;
    }

    public String getFileName(int indexInModelListNum) {
        if (indexInModelListNum < models.size()) {
            return models.get(indexInModelListNum).fileName;
        }
        models.size();
        return null;
    }

    public int getModelNum() {
        return models.size();
    }

    //next there add some control methed
    /*
       changeModelAsyn
       @param currentModelindex at current modelList, the index of wanted to replace
       by the following new model
       @param newModelfileName of new fileName
       @param listener the work listener
       @return null
    */
    public void changeModelAsyn(final int currentModelindex, final String newFileName, final SGWorkListener listener) {
        new Thread() {
            public void run() {
                String info = "";
                boolean isSucess = false;
                // The index is checked before the lock is taken. Example: index 3 with two models
                // reports "SGModelListchangeModel error! index=3modelListNum=2".
                if (currentModelindex < models.size()) {
                    renderer.lockGlobal();
                    try {
                        // The file name changes even when the graph is null; a graph that is not
                        // an ImageNode makes the cast throw, which the catch turns into a failed
                        // result.
                        models.get(currentModelindex).fileName = newFileName;
                        ImageNode imageGraph = (ImageNode) models.get(currentModelindex).graph;
                        if (imageGraph != null) {
                            imageGraph.setImageFileName(newFileName);
                            info = "success";
                            isSucess = true;
                        } else {
                            info = "SGModelList changeModel error! [imageGraph == null]";
                        }
                    } catch (Exception e) {
                        info = "SGModelList changeModel exception!" + e.toString();
                    } finally {
                        renderer.unlockGlobal();
                    }
                } else {
                    info = "SGModelList" + "changeModel error! index=" + currentModelindex +
                            "modelListNum=" + models.size();
                }
                // The listener is called on this background thread, after the lock is released.
                listener.done(isSucess, info);
            }
        }.start();
    }

    public void clear() {
        models.clear();
    }

    public ArrayList<ModelEntry> models = new ArrayList<ModelEntry>();
    public SGRenderer renderer;

}
