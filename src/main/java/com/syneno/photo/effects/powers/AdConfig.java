/*
 * Holds fixed placement id strings for ads; the prepare screen passes the AI-native one to its
 * native ad manager.
 */
package com.syneno.photo.effects.powers;

public class AdConfig {
    public static String getAiNativeFirebasePid(){
        return "ai_native_pid_20220729_release";
    }

    public static String getEffectRewardFirebasePid(){
        return "effect_reward";
    }

    public static String getShareNativeFirebasePid(){
        return "share_native_pid_20220729_release";
    }
}
