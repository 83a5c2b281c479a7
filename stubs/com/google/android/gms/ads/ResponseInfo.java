/*
 * Stand-in for Google Mobile Ads (not served here): the response of a request. No mediation
 * adapter ever serves through this stand-in, so the adapter class name is null.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {

    public String getMediationAdapterClassName() {
        return null;
    }
}
