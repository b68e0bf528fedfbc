/*
 * Drives AppLovin MAX rewarded and interstitial ads for a Cocos2d-x game and reports readiness,
 * display and results to the JavaScript side through AppActivity.callJsFunction_fromOutside.
 * adInit starts the SDK, and six seconds after the SDK reports ready, maxInit builds both ad
 * objects and their listeners and sets initFinish to 4. Every public handle_ method checks that
 * value before touching either ad. Showing an ad sets Cocos2dxActivity.ad_on_play and records a
 * show time, and a delayed guard gives up if the display callback never clears that time. All
 * rewarded loads go through onRewardedViewFetch, which throttles them by fetch timestamps.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * All state is per instance except adReadyFlag, which is static so getAdReadyFlag can be read
 * without the instance.
 */
public class AdManager_MAX {

    private static final String TAGAds = "Ads:";
    /**
     * Gates LogD output and is set only by adPreSet.
     */
    private boolean bDebug = false;

    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    /**
     * Set to 1 while an interstitial load is pending, so handle_PreloadAD_BigPic does not start a
     * second load. It returns to 0 on load success, load failure or a show.
     */
    private int preloadBigPicFlag = 0;
    /**
     * Ensures setAdPlayed is sent at most once per rewarded show. handle_ShowAD resets it.
     */
    private int setPlayFlag = 0;
    /**
     * Set to 1 once the interstitial's onAdHidden has reported, so later failure callbacks, clicks
     * and the guard send no second setAdHiddenBigPic.
     */
    private int setAdHiddenBigPicFlag = 0;
    /**
     * Start of the current rewarded show, used by onAdHidden for its 20-second played test.
     */
    private long adWatchTime=0;
    /**
     * 1 while a rewarded show is in progress. handle_ShowAD returns early while it is set.
     */
    private int rewardOnplay=0;
    /**
     * 1 once a rewarded show's end has been handled. Repeated onAdHidden calls are ignored after
     * that, and clicks are no longer reported.
     */
    private int setAdHiddenFlay=0;
    /**
     * Last load time for fetch type 1 (rewardFetchTime) and type 2 (rewardFetchTime2). A value of
     * 0 lets the next fetch through the 30-second throttle at once.
     */
    private long rewardFetchTime=0;
    private long rewardFetchTime2=0;
    /**
     * Consecutive load failures per unit. The first three failures reset the fetch time so the
     * 3-second retry loads. From the fourth failure on, the retry falls inside the throttle window
     * and is skipped.
     */
    private int fatchfailnumber=0;
    private int fatchfailnumber2=0;
    /**
     * Show timestamps, cleared to 0 by onAdDisplayed. The guards compare them with the time they
     * captured to learn whether this show was ever displayed.
     */
    private long mInterstitial_show = 0;
    private long mReward_show = 0;
    private static int adReadyFlag = 0;
    /**
     * 0 before adInit, 1 while the SDK initializes, 4 once maxInit has created the ad objects.
     */
    private int initFinish = 0;

    /**
     * Guard delays in milliseconds. maxWaitTime_reward also serves as the 30-second rewarded fetch
     * throttle.
     */
    final int maxWaitTime_inter = 3000;
    final int maxWaitTime_reward = 30000;
    /**
     * The rewarded listener compares each ad's unit with adUnitId_reward to choose fetch type 1
     * for it and type 2 for any other unit.
     */
    final String adUnitId_reward = "YOUR_MAX_REWARDED_AD_UNIT_ID";
    final String adUnitId_inter = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    private final Activity mActivity;
    /**
     * The activity serves as the context for the SDK and both ad objects.
     */
    public AdManager_MAX(Activity activity)
    {
        mActivity = activity;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Updated by handle_UpdateAdStatus and by the rewarded listener's load, hide and failure
     * callbacks.
     */
    public static int getAdReadyFlag() {
        return adReadyFlag;
    }

    protected void LogD(String tag, String msg) {
        if(bDebug) Log.d(tag, msg);
    }

    public void adPreSet(boolean isDebug)
    {
        bDebug = isDebug;
    }


    /**
     * Answers the JS side with setAdReady or setAdNotReady. When the ad is not ready, it picks
     * fetch type 1 if more than 30 s have passed since the last type-1 load and type 2 otherwise.
     * For example, rewardFetchTime 0 gives a huge timePass and therefore a real load.
     */
    public void handle_PreloadAD()
    {
        LogD(TAGAds, "handle_PreloadAD");
        if (initFinish != 4) {
            LogD(TAGAds, "handle_PreloadAD ad not ready initFinish != 4");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
            return;
        }

        if (rewardedAd.isReady()) {
            LogD(TAGAds, "handle_PreloadAD ad ready");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReady()");
        }
        else {
            LogD(TAGAds, "handle_PreloadAD ad not ready");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
            long timePass = System.currentTimeMillis() - rewardFetchTime;
            if (timePass > maxWaitTime_reward)
                onRewardedViewFetch(1);
            else
                onRewardedViewFetch(2);
        }
    }


    /**
     * When no interstitial is ready and a load is already pending, the JS side gets no reply here.
     * It learns the result later from onAdLoaded.
     */
    public void handle_PreloadAD_BigPic()
    {
        LogD(TAGAds, "handle_PreloadAD_BigPic");

        if (initFinish != 4) {
            LogD(TAGAds, "handle_PreloadAD_BigPic ad not ready initFinish != 4");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReadyBigPic()");
            return;
        }
        if(interstitialAd.isReady())
        {
            LogD(TAGAds, "handle_PreloadAD_BigPic setAdReadyBigPic");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReadyBigPic()");
        }
        else if(preloadBigPicFlag == 0)
        {
            // Set before loadAd so a repeated call cannot issue a second load.
            preloadBigPicFlag = 1;
            LogD(TAGAds, "handle_PreloadAD_BigPic setAdNotReadyBigPic");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReadyBigPic()");
            interstitialAd.loadAd();
        }

    }


    /**
     * Clearing rewardOnplay when no ad is ready lets a later handle_ShowAD try again after a show
     * that never finished.
     */
    public void handle_UpdateAdStatus()
    {
        LogD(TAGAds, "handle_UpdateAdStatus");
        // Before maxInit has run there is no rewardedAd, and adReadyFlag is left as it is.
        if (initFinish != 4) return;
        if (rewardedAd.isReady()) {
            adReadyFlag = 1;
        }
        else {
            adReadyFlag = 0;
            rewardOnplay = 0;
        }
    }

    public void handle_ShowAD(String from)
    {
        LogD(TAGAds, "handle_ShowAD");

        if (initFinish != 4) {
            adReadyFlag = 0;
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
            return;
        }

        // While a show is in progress, the request is dropped without any JS callback.
        if(rewardOnplay == 1) return;
        if (rewardedAd.isReady()) {
            LogD(TAGAds, "handle_ShowAD ad1");
            adWatchTime = System.currentTimeMillis();
            Cocos2dxActivity.ad_on_play = true;
            // The show time is captured in a final local for the guard. A display callback zeroes
            // mReward_show, and a newer show replaces it, so the guard acts only on this show if
            // it was never displayed.
            final long showTime = System.currentTimeMillis(); mReward_show = showTime;
            rewardOnplay = 1;
            setPlayFlag = 0;
            setAdHiddenFlay = 0;
            rewardedAd.showAd();

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardPlayGuard(showTime);
                }
            }, maxWaitTime_reward);
        }
        else
        {
            LogD(TAGAds, "handle_ShowAD can not play now, rewardOnplay:"+rewardOnplay);
            adReadyFlag = 0;
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
            long timePass = System.currentTimeMillis() - rewardFetchTime;
            if (timePass>maxWaitTime_reward)
                onRewardedViewFetch(1);
            else
                onRewardedViewFetch(2);
        }
    }

    // Gives up on a reward ad that never reported being displayed.
    private void rewardPlayGuard(long showTime)
    {
        // Both checks are needed. ad_on_play being false means a hide or failure was already
        // handled, and a changed mReward_show means the ad was displayed or a newer show began.
        if(Cocos2dxActivity.ad_on_play == true && mReward_show == showTime)
        {
            LogD(TAGAds, "rewardPlayGuard play fail mReward_show:"+mReward_show);
            rewardOnplay = 0;
            // Marking the show as hidden makes a late onAdHidden a no-op, and fetch type 1 then
            // reloads past the throttle only if 30 s have passed.
            setAdHiddenFlay = 1;
            Cocos2dxActivity.ad_on_play = false;
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
            onRewardedViewFetch(1);
        }
    }

    /**
     * Sends setAdHiddenBigPic("not_ready") at once when nothing can be shown. Otherwise the result
     * comes from the listener or from interPlayGuard three seconds later.
     */
    public void handle_ShowAD_BigPic(String from)
    {
        LogD(TAGAds, "handle_ShowAD_BigPic");

        if (initFinish != 4) {
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
            return;
        }

        if(interstitialAd.isReady())
        {
            preloadBigPicFlag = 0;
            // Cleared so exactly one hide result can be reported for this show.
            setAdHiddenBigPicFlag = 0;
            final long showTime = System.currentTimeMillis(); mInterstitial_show = showTime;
            Cocos2dxActivity.ad_on_play = true;
            interstitialAd.showAd();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interPlayGuard(showTime);
                }
            }, maxWaitTime_inter);

        }
        else
            AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")");
    }

    // Gives up on an interstitial that never reported being displayed.
    private void interPlayGuard(long showTime)
    {
        // This mirrors rewardPlayGuard. It acts only if no hide or failure cleared ad_on_play and
        // onAdDisplayed never zeroed this show's timestamp.
        if(Cocos2dxActivity.ad_on_play == true && mInterstitial_show == showTime)
        {
            LogD(TAGAds, "interPlayGuard play fail mInterstitial_show:"+mInterstitial_show);
            // The pending-load flag is set together with the reload so preload calls do not
            // duplicate it.
            preloadBigPicFlag = 1;
            interstitialAd.loadAd();
            Cocos2dxActivity.ad_on_play = false;
            if(setAdHiddenBigPicFlag == 0)
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
        }
    }

    public void adInit()
    {
        // Runs once: initFinish moves from 0 to 1, and every later call returns here.
        if (initFinish != 0) return;
        initFinish += 1;

        LogD(TAGAds, "adInit");
        // The mediation provider is set before initializeSdk.
        AppLovinSdk.getInstance(mActivity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(mActivity, initSdkListener());
    }

    private AppLovinSdk.SdkInitializationListener initSdkListener()
    {
        return new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                LogD(TAGAds, "onSdkInitialized");
                final Handler handler = new Handler();
                // maxInit runs 6000 ms after the SDK callback. initFinish becomes 4 only after it,
                // so the handle_ methods never see a null ad object.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        maxInit();
                        initFinish = 4;
                    }
                }, 6000);
            }
        };
    }

    /**
     * Creates the interstitial and rewarded objects with their listeners, resets the rewarded
     * state, and starts a first fetch only when CommonFunc.gameReadyStatus is 1.
     */
    private void maxInit()
    {
        LogD(TAGAds, "maxInit");

        MaxAdListener adListener = new MaxAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxAdListener onAdLoaded");
                // A finished load allows future preload requests and tells the JS side an
                // interstitial is ready.
                preloadBigPicFlag = 0;
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReadyBigPic()");
            }

            @Override
            public void onAdDisplayed(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxAdListener onAdDisplayed");
                // Zeroing the timestamp disarms interPlayGuard and makes onAdHidden report
                // "success".
                mInterstitial_show = 0;
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxAdListener onAdHidden");
                // The next interstitial is loaded as soon as this one closes.
                // setAdHiddenBigPicFlag then blocks any further result for this show.
                preloadBigPicFlag = 1;
                interstitialAd.loadAd();
                setAdHiddenBigPicFlag = 1;
                Cocos2dxActivity.ad_on_play = false;
                // If onAdDisplayed never arrived, mInterstitial_show still holds the show time, so
                // the result is "fail_to_show".
                if(mInterstitial_show == 0)
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"success\")");
                else
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
            }

            @Override
            public void onAdClicked(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxAdListener onAdClicked");
                // A click counts as the show's result only before the hide was reported, while
                // setAdClick is sent on every click.
                if(setAdHiddenBigPicFlag == 0)
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"didClick\")");
                AppActivity.callJsFunction_fromOutside("GameCtr.adCtr.setAdClick(\"Interstitial\")");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final int errorCode)
            {
                LogD(TAGAds, "mMaxAdListener onAdLoadFailed errorCode:"+errorCode);
                preloadBigPicFlag = 0;
                // A load failure reports "fail_to_show" only if a show was marked as playing and
                // not yet reported. No retry is scheduled here.
                boolean playing =Cocos2dxActivity.ad_on_play;
                Cocos2dxActivity.ad_on_play = false;
                if(setAdHiddenBigPicFlag == 0 && playing)
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
            {
                LogD(TAGAds, "mMaxAdListener onAdDisplayFailed errorCode:"+errorCode);
                // A display failure reloads at once and ends the play state.
                preloadBigPicFlag = 1;
                interstitialAd.loadAd();
                Cocos2dxActivity.ad_on_play = false;
                if(setAdHiddenBigPicFlag == 0)
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHiddenBigPic(\"fail_to_show\")");
            }
        };

        MaxRewardedAdListener rewardListener = new MaxRewardedAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                // A successful load marks the ad as ready and resets the failure counter of the
                // unit that loaded.
                adReadyFlag = 1;
                if(ad.getAdUnitId().equals(adUnitId_reward)) {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdLoaded1");
                    fatchfailnumber = 0;
                }
                else {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdLoaded2");
                    fatchfailnumber2 = 0;
                }
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdReady()");
            }

            @Override
            public void onAdDisplayed(final MaxAd ad)
            {
                // Zeroing mReward_show tells rewardPlayGuard the show was displayed.
                mReward_show = 0;
                if(ad.getAdUnitId().equals(adUnitId_reward)) {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdDisplayed1");
                    onRewardedViewFetch(2);
                }
                else {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdDisplayed2");
                    onRewardedViewFetch(1);
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                // A hide after the guard, a display failure or an earlier hide has already closed
                // the show is ignored.
                if(setAdHiddenFlay == 1){
                    LogD(TAGAds, "mMaxRewardedAdListener onAdHidden setAdHiddenFlay==1");
                    return;
                }
                setAdHiddenFlay = 1;
                rewardOnplay = 0;
                Cocos2dxActivity.ad_on_play = false;
                // For example, a hide 25 s after the show with no reward callback yet gives
                // timePass 25000 > 20000, so setAdPlayed is sent. At 15 s it is not.
                long timePass =  System.currentTimeMillis() - adWatchTime;
                if((timePass > 20000) && (setPlayFlag == 0)) {
                    setPlayFlag = 1;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdPlayed(\"supersonic\")");
                }

                if(ad.getAdUnitId().equals(adUnitId_reward)) {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdHidden1 timePass"+timePass+",setPlayFlag:"+setPlayFlag);
                    adReadyFlag = 0;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    // Resetting the fetch time to 0 lets the following type-1 fetch load
                    // immediately.
                    rewardFetchTime = 0;
                    onRewardedViewFetch(1);
                }
                else {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdHidden2 timePass"+timePass+",setPlayFlag:"+setPlayFlag);
                    // For another unit, not-ready is reported only if the main rewarded ad also
                    // has nothing loaded.
                    if(rewardedAd.isReady() == false) {
                        adReadyFlag = 0;
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    }
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    rewardFetchTime2 = 0;
                    onRewardedViewFetch(2);
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogD(TAGAds, "mMaxRewardedAdListener onAdClicked setAdHiddenFlay:"+setAdHiddenFlay);

                    // Clicks are reported only while the show is still open.
                    if(setAdHiddenFlay==0)
                        AppActivity.callJsFunction_fromOutside("GameCtr.adCtr.setAdClick(\"Reward\")");

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final int errorCode)  {

                if(adUnitId.equals(adUnitId_reward)) {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdLoadFailed1 errorCode:"+errorCode+",adUnitId:"+adUnitId);
                    adReadyFlag = 0;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    fatchfailnumber++;
                    if(fatchfailnumber<4) rewardFetchTime = 0;
                }
                else {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdLoadFailed2 errorCode:"+errorCode+",adUnitId:"+adUnitId);
                    if(rewardedAd.isReady() == false) {
                        adReadyFlag = 0;
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdNotReady()");
                    }
                    fatchfailnumber2++;
                    if(fatchfailnumber2<4) rewardFetchTime2 = 0;
                }

                // A retry runs 3 s later with the same fetch type. It loads only if the fetch time
                // was reset or 30 s have passed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(adUnitId.equals(adUnitId_reward)) onRewardedViewFetch(1);
                        else  onRewardedViewFetch(2);
                    }
                }, 3000);

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
                // A display failure ends the show as a hide would. setAdHiddenFlay makes any later
                // onAdHidden a no-op.
                rewardOnplay = 0;
                setAdHiddenFlay = 1;
                Cocos2dxActivity.ad_on_play = false;
                AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                if(ad.getAdUnitId().equals(adUnitId_reward)) {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdDisplayFailed1 errorCode:"+errorCode);
                    onRewardedViewFetch(1);
                }
                else {
                    LogD(TAGAds, "mMaxRewardedAdListener onAdDisplayFailed2 errorCode:"+errorCode);
                    onRewardedViewFetch(2);
                }
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward)
            {
                LogD(TAGAds, "mMaxRewardedAdListener onUserRewarded");
                // setAdPlayed is sent at most once. If the hide was already handled, setAdHidden
                // is sent again so the JS side gets it after setAdPlayed.
                rewardOnplay = 0;
                if(setPlayFlag == 0) {
                    setPlayFlag = 1;
                    AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdPlayed(\"supersonic\")");
                    if(setAdHiddenFlay == 1) {
                        AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.setAdHidden()");
                    }
                }
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxRewardedAdListener onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad)
            {
                LogD(TAGAds, "mMaxRewardedAdListener onRewardedVideoCompleted");
            }
        };

        // Listeners are attached before any load is started.
        interstitialAd = new MaxInterstitialAd(adUnitId_inter, mActivity);
        interstitialAd.setListener(adListener);
        rewardedAd = MaxRewardedAd.getInstance(adUnitId_reward, mActivity);
        rewardedAd.setListener(rewardListener);
        rewardOnplay = 0;
        // Zero fetch times let the first type-1 fetch pass the throttle.
        rewardFetchTime = 0;rewardFetchTime2 = 0;
        if(CommonFunc.gameReadyStatus==1)  onRewardedViewFetch(1);
    }

    /**
     * Type 1 calls rewardedAd.loadAd and stamps rewardFetchTime only when more than 30 s have
     * passed since the last stamp. Type 2 applies the same rule to rewardFetchTime2 and only
     * stamps it. For example, a stamp 12 s old gives timePass 12000 ≤ 30000, so the call only
     * logs.
     */
    private void onRewardedViewFetch(int type)
    {
        long currentTime = System.currentTimeMillis();
        if (type == 2) {
            long timePass = currentTime - rewardFetchTime2;

            if (timePass > maxWaitTime_reward) {
                LogD(TAGAds, "onRewardedViewFetch2:" + timePass);
                rewardFetchTime2 = currentTime;
            }
            else
            {
                LogD(TAGAds, "onRewardedViewFetch2 timePass:" + timePass);
            }
        }
        else {
            long timePass = currentTime - rewardFetchTime;
            if (timePass > maxWaitTime_reward) {
                LogD(TAGAds, "onRewardedViewFetch:" + timePass);
                rewardFetchTime = currentTime;
                rewardedAd.loadAd();
            }
            else
            {
                LogD(TAGAds, "onRewardedViewFetch timePass:" + timePass);
            }
        }
    }

    /**
     * A single flag maps to AppLovin consent, AppLovin do-not-sell and the Facebook Audience
     * Network data processing options.
     */
    public void setConsent(boolean status)
    {
        LogD(TAGAds, "setConsent status:"+status);
        AppLovinPrivacySettings.setHasUserConsent(status, mActivity);
        // Do-not-sell is the opposite of consent: a user who withholds consent opts out of sale.
        AppLovinPrivacySettings.setDoNotSell(!status, mActivity);
        if(status)
        {
            // With consent, the data processing options are set to an empty list. Without it, they
            // are set to "LDU" with fixed numeric arguments.
            AdSettings.setDataProcessingOptions(new String[]{});
        }
        else
        {
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
        }

    }
}
