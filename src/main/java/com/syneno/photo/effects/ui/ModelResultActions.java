/*
 * Holds two string keys that name a model result: complete or failed.
 */
package com.syneno.photo.effects.ui;

public class ModelResultActions {

    public static String MODEL_COMPLETE = "model_complete";

    public static String MODEL_FAIL = "model_fail";
}
