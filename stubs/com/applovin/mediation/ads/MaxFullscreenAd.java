/*
 * Stand-in for the AppLovin MAX SDK's full-screen ads (no ad service can be had here). Callbacks
 * come through the main looper: a load makes the ad ready and reports onAdLoaded, or onAdLoadFailed
 * when the device has no network; showing a ready ad reports it displayed, then hidden, and the ad
 * is no longer ready; showing one that is not ready reports onAdDisplayFailed.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    static final int NO_NETWORK = -1;
    static final int NOT_READY = -2;

    final Activity activity;
    final MaxAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private boolean ready = false;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.activity = activity;
        this.ad = () -> adUnitId;
    }

    public void loadAd() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        handler.post(() -> {
            ready = online;
            if (online) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(ad.getAdUnitId(), NO_NETWORK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final boolean wasReady = ready;
        ready = false;
        handler.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, NOT_READY);
                return;
            }
            // Hidden follows displayed at once here, but the SDK reports hidden only when the user
            // closes the ad.
            listener.onAdDisplayed(ad);
            played();
            listener.onAdHidden(ad);
        });
    }

    // What the ad reports between being displayed and hidden.
    void played() {
    }
}
