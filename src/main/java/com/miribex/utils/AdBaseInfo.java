package com.miribex.utils;

/**
 * One ad unit: the app's placement name and the ad network's placement id.
 */
public class AdBaseInfo {
    private final String adPlacement;
    private final String adNetwokPlacement;

    public AdBaseInfo(String adPlacement, String adNetwokPlacement) {
        this.adPlacement = adPlacement;
        this.adNetwokPlacement = adNetwokPlacement;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAdNetwokPlacement() {
        return adNetwokPlacement;
    }
}
