/*
 * Stand-in for Google Mobile Ads (not served here): the ad request. It carries nothing; requests
 * made with it never fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
