/*
 * Stand-in for the AppLovin MAX SDK's configuration, handed to onSdkInitialized; the project reads
 * none of it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
