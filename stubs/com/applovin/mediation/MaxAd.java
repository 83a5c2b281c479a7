/*
 * Stand-in for AppLovin MAX (not served here): a loaded ad. The stand-in never fills, so no
 * instance is ever handed out.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
