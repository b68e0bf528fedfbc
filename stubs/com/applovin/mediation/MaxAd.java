/*
 * Stand-in for the AppLovin MAX SDK's ad, as its listeners receive it.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
