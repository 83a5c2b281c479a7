/*
 * Stand-in for AppLovin MAX (not served here): the error a failed load reports.
 */
package com.applovin.mediation;

public class MaxError {
    private final String adLoadFailureInfo;

    public MaxError(String adLoadFailureInfo) {
        this.adLoadFailureInfo = adLoadFailureInfo;
    }

    public String getAdLoadFailureInfo() {
        return adLoadFailureInfo;
    }
}
