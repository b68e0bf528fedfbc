/*
 * Connects the AppLovin MAX SDK to the game's JavaScript layer for one rewarded ad and one
 * interstitial ad, and reports each state change by calling GameCtr functions through
 * AppActivity.callJsFunction_fromOutside. initSdk must run first. The SDK callback then waits six
 * seconds, builds both ads and their listeners, and sets initState to 4, and every handle method
 * treats any other state as not ready. The handle methods start loads and shows, the SDK listeners
 * update the shared flags and timestamps, and delayed guard tasks report a show as failed when no
 * display callback arrives in time. Cocos2dxActivity.ad_on_play is a static flag outside this
 * class that marks a show in progress.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.cocos2dx.lib.Cocos2dxActivity;

class MaxAdManager {

    // true -> enable log
    private boolean logEnabled = false;
    // Ad init
    private int initState = 0;
    private final Activity activity;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    /**
     * Delay in ms: used once as the retry delay after a rewarded load failure, and doubled to 6000
     * ms after the SDK reports it is initialized.
     */
    private final int initDelay = 3000;
    /**
     * Minimum gap in ms between two fetches of the same rewarded slot, checked in fetchRewardedAd
     * and before choosing a slot in handlePreloadAd and handleShowAd.
     */
    private final int adTimeout = 30000;
    private final String rewardAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    private final String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * When false, the interstitial is loaded only from handlePreloadAdBigPic and never right after
     * a show ends or fails.
     */
    private boolean autoReload = false;
    // Ad status flag
    private static int adReadyStatus = 0;
    // Ad reload timer (milliseconds)
    private long rewardFetchTime = 0;
    /**
     * Epoch-ms time of the last fetch for slot 1 (rewardFetchTime) and slot 2. A value of 0 lets
     * the next fetch through at once, because the gap from 0 always exceeds adTimeout.
     */
    private long rewardFetchTime2 = 0;
    /**
     * Consecutive load failures per slot, reset to 0 on a successful load. From the fourth failure
     * on, the fetch time is no longer cleared, so the 30 s throttle applies to retries.
     */
    private int rewardFailCount = 0;
    private int rewardFailCount2 = 0;
    // Ad show status
    private int bigPicNotReadyFlag = 0;
    /**
     * Set to 1 once setAdPlayed has been sent for the current rewarded show, so the reward
     * callback and the 20 s rule in onAdHidden cannot both send it.
     */
    private int rewardPlayedFlag = 0;
    /**
     * Set to 1 when the current interstitial closes. While it is 1, later click or failure
     * callbacks send no second result to JS.
     */
    private int interstitialHiddenFlag = 0;
    /**
     * Set to 1 when the current rewarded show has ended by hide, display failure or guard. Further
     * onAdHidden calls for that show are then ignored.
     */
    private int rewardHiddenFlag = 0;
    /**
     * 1 while a rewarded show is in progress; handleShowAd does nothing at all while it is 1.
     */
    private int rewardOnPlay = 0;
    /**
     * Start time of the pending interstitial show, cleared to 0 by onAdDisplayed. The 3 s guard
     * and onAdHidden both read it to tell whether the ad ever appeared.
     */
    private long interstitialShowTime = 0;
    private long rewardShowTime = 0;
    /**
     * Show start used by onAdHidden to measure how long the rewarded ad was open.
     */
    private long rewardShowStartTime = 0;

    MaxAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs 3 s after handleShowAdBigPic. A match between interstitialShowTime and the passed start
     * time means onAdDisplayed never cleared it and no newer show replaced it, so the show is
     * reported as failed.
     */
    private void checkInterstitialPlayGuard(long showStartTime) {
        if (Cocos2dxActivity.ad_on_play && interstitialShowTime == showStartTime) {
            log("Ads:", "interPlayGuard play fail mInterstitial_show:" + interstitialShowTime);
            if (autoReload) {
                bigPicNotReadyFlag = 1;
                interstitialAd.loadAd();
            }
            Cocos2dxActivity.ad_on_play = false;
            if (interstitialHiddenFlag == 0) {
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
            }
        }
    }

    /**
     * Delays finishInit by initDelay*2 = 6000 ms. Handle calls in that window see initState 1 and
     * report not ready.
     */
    private void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        log("Ads:", "onSdkInitialized");
        new Handler().postDelayed(this::finishInit, initDelay*2);
    }

    private void finishInit() {
        initMaxAds();
        // Set only after initMaxAds has created both ads, so a handle method that sees state 4
        // never reaches a null ad object.
        initState = 4;
    }

    /**
     * Builds the interstitial and rewarded listeners, creates both ad objects, and starts the
     * first rewarded load when the game is already ready.
     */
    private void initMaxAds() {
        log("Ads:", "maxInit");
        MaxAdListener mInterstitialAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log("Ads:", "mMaxAdListener onAdLoaded");
                // Clearing the pending-load flag lets the next handlePreloadAdBigPic request a new
                // load once this ad has been used.
                bigPicNotReadyFlag = 0;
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReadyBigPic()");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log("Ads:", "mMaxAdListener onAdDisplayed");
                // Clearing this disarms the 3 s guard and tells onAdHidden that the ad was
                // actually shown.
                interstitialShowTime = 0;
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log("Ads:", "mMaxAdListener onAdHidden");
                // With autoReload off, no new interstitial is requested here; the next
                // handlePreloadAdBigPic loads one.
                if (autoReload) {
                    bigPicNotReadyFlag = 1;
                    interstitialAd.loadAd();
                }
                // Marks the show as closed so a later click or failure callback sends no further
                // result.
                interstitialHiddenFlag = 1;
                Cocos2dxActivity.ad_on_play = false;

                // Example: the show starts at 5000 ms; onAdDisplayed sets the field to 0, and the
                // hide reports "success". Without the display callback it still holds 5000, and
                // the hide reports "fail_to_show".
                if (interstitialShowTime == 0) {
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"success\")");
                } else {
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("Ads:", "mMaxAdListener onAdClicked");
                // "didClick" goes to the hidden handler only while the ad is still open, but the
                // click itself is always reported below.
                if (interstitialHiddenFlag == 0) {
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"didClick\")");
                }
                AppActivity.callJsFunction_fromOutside("GameCtr.adCtr.setAdClick(\"Interstitial\")");
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log("Ads:", "mMaxAdListener onAdLoadFailed errorCode:" + maxError.getMessage());
                // Clears the pending-load flag so a later preload can try again.
                bigPicNotReadyFlag = 0;
                boolean playing = Cocos2dxActivity.ad_on_play;
                Cocos2dxActivity.ad_on_play = false;
                // A failure is reported only if a show was under way; a failed background preload
                // stays silent.
                if (interstitialHiddenFlag == 0 && playing) {
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log("Ads:", "mMaxAdListener onAdDisplayFailed errorCode:" + maxError.getMessage());
                if (autoReload) {
                    bigPicNotReadyFlag = 1;
                    interstitialAd.loadAd();
                }
                Cocos2dxActivity.ad_on_play = false;

                if (interstitialHiddenFlag == 0) {
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
                }
            }
        };

        MaxRewardedAdListener mRewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Updates the static status that other code reads through getAdReadyStatus.
                adReadyStatus = 1;
                // The loaded unit id decides which slot's failure count is reset.
                if (maxAd.getAdUnitId().equals(rewardAdUnitId)) {
                    log("Ads:", "mMaxRewardedAdListener onAdLoaded1");
                    rewardFailCount = 0;
                } else {
                    log("Ads:", "mMaxRewardedAdListener onAdLoaded2");
                    rewardFailCount2 = 0;
                }
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReady()");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Setting the time to 0 disarms the 30 s play guard for this show.
                rewardShowTime = 0;
                if (maxAd.getAdUnitId().equals(rewardAdUnitId)) {
                    log("Ads:", "mMaxRewardedAdListener onAdDisplayed1");
                    // While one slot is displayed, a fetch is requested for the other slot.
                    fetchRewardedAd(2);
                } else {
                    log("Ads:", "mMaxRewardedAdListener onAdDisplayed2");
                    fetchRewardedAd(1);
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // The show may already be closed by a display failure or the play guard, so the
                // hide is handled once per show.
                if (rewardHiddenFlag == 1) {
                    log("Ads:", "mMaxRewardedAdListener onAdHidden setAdHiddenFlay==1");
                    return;
                }
                rewardHiddenFlag = 1;
                rewardOnPlay = 0;
                Cocos2dxActivity.ad_on_play = false;
                //cal timePass
                long currentTime = System.currentTimeMillis();
                long timePass = currentTime - rewardShowStartTime;
                // Example: the show starts at 10000 ms and hides at 32000 ms, giving a timePass of
                // 22000. That is more than 20000, so setAdPlayed is sent even if onUserRewarded
                // never came.
                if (timePass > 20000 && rewardPlayedFlag == 0) {
                    rewardPlayedFlag = 1;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdPlayed(\"supersonic\")");
                }
                if (maxAd.getAdUnitId().equals(rewardAdUnitId)) {
                    log("Ads:", "mMaxRewardedAdListener onAdHidden1 timePass" + timePass + ",setPlayFlag:" + rewardPlayedFlag);
                    adReadyStatus = 0;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    // Resetting to 0 makes the fetchRewardedAd(1) below skip the 30 s throttle and
                    // load at once.
                    rewardFetchTime = 0;
                    fetchRewardedAd(1);
                } else {
                    log("Ads:", "mMaxRewardedAdListener onAdHidden2 timePass" + timePass + ",setPlayFlag:" + rewardPlayedFlag);
                    // For the other unit, not ready is reported only when the shared rewarded ad
                    // has no ad loaded.
                    if (!rewardedAd.isReady()) {
                        adReadyStatus = 0;
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    }
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    rewardFetchTime2 = 0;
                    fetchRewardedAd(2);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("Ads:", "mMaxRewardedAdListener onAdClicked setAdHiddenFlay:" + rewardHiddenFlag);
                if (rewardHiddenFlag == 0) {
                    AppActivity.callJsFunction_fromOutside("GameCtr.adCtr.setAdClick(\"Reward\")");
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError errorCode) {
                if (adUnitId.equals(rewardAdUnitId)) {
                    log("Ads:", "mMaxRewardedAdListener onAdLoadFailed1 errorCode:" + errorCode.getMessage() + ",adUnitId:" + adUnitId);
                    adReadyStatus = 0;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    rewardFailCount += 1;
                    // Example: failures 1 to 3 reset the fetch time so the retry loads. On the
                    // fourth, the time of the last load stays, and the retry 3000 ms later sees a
                    // gap under 30000 and is skipped.
                    if (rewardFailCount < 4) {
                        rewardFetchTime = 0;
                    }
                } else {
                    log("Ads:", "mMaxRewardedAdListener onAdLoadFailed2 errorCode:" + errorCode.getMessage() + ",adUnitId:" + adUnitId);
                    if (!rewardedAd.isReady()) {
                        adReadyStatus = 0;
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    }
                    rewardFailCount2 += 1;
                    if (rewardFailCount2 < 4) {
                        rewardFetchTime2 = 0;
                    }
                }
                // Retries after 3000 ms through retryRewardLoad, which picks the slot by unit id.
                // fetchRewardedAd's throttle then decides whether a load happens.
                new Handler().postDelayed(() -> retryRewardLoad(adUnitId), initDelay);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                rewardOnPlay = 0;
                // Marks the show as closed so a later onAdHidden for it is ignored.
                rewardHiddenFlag = 1;
                Cocos2dxActivity.ad_on_play = false;
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                if (maxAd.getAdUnitId().equals(rewardAdUnitId)) {
                    log("Ads:", "mMaxRewardedAdListener onAdDisplayFailed1 errorCode:" + maxError.getMessage());
                    fetchRewardedAd(1);
                } else {
                    log("Ads:", "mMaxRewardedAdListener onAdDisplayFailed2 errorCode:" + maxError.getMessage());
                    fetchRewardedAd(2);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log("Ads:", "mMaxRewardedAdListener onUserRewarded");
                rewardOnPlay = 0;
                // setAdPlayed is skipped when the 20 s rule in onAdHidden already sent it.
                if (rewardPlayedFlag == 0) {
                    rewardPlayedFlag = 1;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdPlayed(\"supersonic\")");

                    // If the hide came first, setAdHidden is sent again after setAdPlayed, so JS
                    // receives played before a hidden.
                    if (rewardHiddenFlag == 1) {
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    }
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                log("Ads:", "mMaxRewardedAdListener onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                log("Ads:", "mMaxRewardedAdListener onRewardedVideoCompleted");
            }

            private void retryRewardLoad(String adUnitId) {
                if (adUnitId.equals(rewardAdUnitId)) {
                    fetchRewardedAd(1);
                } else {
                    fetchRewardedAd(2);
                }
            }
        };

        // Listeners are attached before any loadAd call, so the first load callbacks have a
        // receiver.
        interstitialAd = new MaxInterstitialAd(interstitialAdUnitId, activity);
        interstitialAd.setListener(mInterstitialAdListener);

        rewardedAd = MaxRewardedAd.getInstance(rewardAdUnitId, activity);
        rewardedAd.setListener(mRewardedAdListener);
        rewardOnPlay = 0;
        rewardFetchTime = 0;
        rewardFetchTime2 = 0;
        // Loads right away only if the game has already reported ready. Otherwise the first
        // rewarded load comes from handlePreloadAd or handleShowAd.
        if (CommonFunc.gameReadyStatus == 1) {
            fetchRewardedAd(1);
            if (autoReload) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Throttles fetches per slot: a fetch passes only when more than adTimeout (30000 ms) has
     * passed since that slot's last fetch. It then records the current time, and for slot 1 it
     * calls loadAd. Example: a fetch time of 0 always passes, while a fetch 10 s after the last
     * one is only logged.
     */
    private void fetchRewardedAd(int adStatus) {
        long currentTime = System.currentTimeMillis();
        long timePass;
        if (adStatus == 2) {
            timePass = currentTime - rewardFetchTime2;
            if (timePass > adTimeout) {
                log("Ads:", "onRewardedViewFetch2:" + timePass);
                rewardFetchTime2 = currentTime;
            } else {
                log("Ads:", "onRewardedViewFetch2 timePass:" + timePass);
            }
        } else {
            timePass = currentTime - rewardFetchTime;
            if (timePass > adTimeout) {
                log("Ads:", "onRewardedViewFetch:" + timePass);
                rewardFetchTime = currentTime;
                rewardedAd.loadAd();
            } else {
                log("Ads:", "onRewardedViewFetch timePass:" + timePass);
            }
        }
    }

    /**
     * Runs 30 s after a rewarded show starts. If the show is still marked as playing and
     * onAdDisplayed never cleared rewardShowTime, it closes the show as hidden and fetches slot 1.
     */
    private void checkRewardPlayGuard(long showStart) {
        if (Cocos2dxActivity.ad_on_play && rewardShowTime == showStart) {
            log("Ads:", "rewardPlayGuard play fail mReward_show:" + rewardShowTime);
            rewardOnPlay = 0;
            rewardHiddenFlag = 1;
            Cocos2dxActivity.ad_on_play = false;
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
            fetchRewardedAd(1);
        }
    }

    /**
     * Writes debug logs only when enabled through setLogEnabled; logging is off by default.
     */
    private void log(String tag, String logWord) {
        if (logEnabled) {
            Log.d(tag, logWord);
        }
    }

    void initSdk() {
        // Any state other than 0 makes repeated calls return at once, so the SDK is initialized
        // once.
        if (initState != 0) {
            return;
        }
        initState++;
        log("Ads:", "adInit");
        // The mediation provider is set on the SDK instance before initializeSdk starts it.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, sdkInitListener());
    }

    void onResumeAd() {

    }

    void onPauseAd() {

    }

    /**
     * Answers a JS preload request with the rewarded ad's readiness. When no ad is ready, it also
     * starts a fetch.
     */
    void handlePreloadAd() {
        log("Ads:", "handle_PreloadAD");
        if (initState != 4) {
            log("Ads:", "handle_PreloadAD ad not ready initFinish != 4");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
        } else {
            if (rewardedAd.isReady()) {
                log("Ads:", "handle_PreloadAD ad ready");
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReady()");
            } else {
                log("Ads:", "handle_PreloadAD ad not ready");
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                long currentTime = System.currentTimeMillis();
                // Example: the last slot-1 fetch was 40 s ago, so slot 1 is fetched. If it was 10
                // s ago, slot 2 is chosen instead.
                if ((currentTime - rewardFetchTime) > adTimeout) {
                    fetchRewardedAd(1);
                } else {
                    fetchRewardedAd(2);
                }
            }
        }
    }

    void handlePreloadAdBigPic() {
        log("Ads:", "handle_PreloadAD_BigPic");
        if (initState != 4) {
            log("Ads:", "handle_PreloadAD_BigPic ad not ready initFinish != 4");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReadyBigPic()");
        } else if (interstitialAd.isReady()) {
            log("Ads:", "handle_PreloadAD_BigPic setAdReadyBigPic");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReadyBigPic()");
        } else {
            // The flag stays 1 while a load is pending, so repeated preload calls send one
            // not-ready message and one loadAd.
            if (bigPicNotReadyFlag == 0) {
                bigPicNotReadyFlag = 1;
                log("Ads:", "handle_PreloadAD_BigPic setAdNotReadyBigPic");
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReadyBigPic()");
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Shows the rewarded ad when one is ready. If none is ready, it reports not ready and hidden
     * so JS can go on, then fetches.
     */
    void handleShowAd(String setScenario) {
        log("Ads:", "handle_ShowAD");
        if (initState != 4) {
            adReadyStatus = 0;
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
        } else {
            // While a show is in progress, the call returns with no JS callback.
            if (rewardOnPlay == 0) {
                if (rewardedAd.isReady()) {
                    log("Ads:", "handle_ShowAD ad1");
                    rewardShowStartTime = System.currentTimeMillis();
                    Cocos2dxActivity.ad_on_play = true;
                    final long showStartTime = System.currentTimeMillis();
                    // The same start time is stored here and captured by the guard task, so the
                    // guard acts only if this show is still the current one.
                    rewardShowTime = showStartTime;
                    rewardOnPlay = 1;
                    rewardHiddenFlag = 0;
                    rewardPlayedFlag = 0;
                    rewardedAd.showAd();
                    // The guard fires after 30000 ms, matching adTimeout.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            checkRewardPlayGuard(showStartTime);
                        }
                    }, 30000);
                } else {
                    log("Ads:", "handle_ShowAD can not play now, rewardOnplay:" + rewardOnPlay);
                    adReadyStatus = 0;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - rewardFetchTime) > adTimeout) {
                        fetchRewardedAd(1);
                    } else {
                        fetchRewardedAd(2);
                    }
                }
            }
        }
    }

    void handleShowAdBigPic(String setScenario) {
        log("Ads:", "handle_ShowAD_BigPic");
        // Before init finishes or with no ad loaded, JS gets "not_ready" at once and no load is
        // started here.
        if (initState != 4 || !interstitialAd.isReady()) {
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
        } else {
            bigPicNotReadyFlag = 0;
            interstitialHiddenFlag = 0;
            final long showStartTime = System.currentTimeMillis();
            interstitialShowTime = showStartTime;
            Cocos2dxActivity.ad_on_play = true;
            interstitialAd.showAd();
            // The interstitial guard waits only 3000 ms, against 30000 ms for rewarded shows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    checkInterstitialPlayGuard(showStartTime);
                }
            }, 3000);
        }
    }

    /**
     * Resyncs the static ready status with the rewarded ad. A not-ready result also clears
     * rewardOnPlay, so handleShowAd is no longer blocked.
     */
    void handleUpdateAdStatus() {
        log("Ads:", "handle_UpdateAdStatus");
        if (initState != 4) {
            return;
        }
        if (rewardedAd.isReady()) {
            adReadyStatus = 1;
        } else {
            adReadyStatus = 0;
            rewardOnPlay = 0;
        }
    }

    void setConsent(boolean in) {
        log("Ads:", "setConsent status:" + in);
        AppLovinPrivacySettings.setHasUserConsent(in, activity);
        // Do-not-sell is the opposite of consent, so refusing consent sets do-not-sell to true.
        AppLovinPrivacySettings.setDoNotSell(!in, activity);
    }

    /**
     * Static so other code can read the status without holding this instance.
     */
    static int getAdReadyStatus() {
        return adReadyStatus;
    }

    /**
     * Adapts onSdkInitialized to the SDK's initialization callback type.
     */
    private AppLovinSdk.SdkInitializationListener sdkInitListener() {
        return this::onSdkInitialized;
    }

    void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

}
