package com.miribex.levelad;

public class AdUtil {
    /**
     * Debug switch: when on, the ad managers toast every load and show step.
     */
    private static boolean enableAdToast = false;

    public static boolean isEnableAdToast() {
        return enableAdToast;
    }
}
