/*
 * Stand-in for the AppLovin MAX SDK's reward, handed to onUserRewarded; the project reads none of it.
 */
package com.applovin.mediation;

public interface MaxReward {
}
