/*
 * Tests the ad manager through AppActivity's static entry points in a Robolectric activity,
 * checking the script lines Java sends the game as read back by Scripts.told. Posted work only
 * runs when a test advances the main looper's clock with idle, and 6000 ms is the wait these tests
 * give the ads to be built after launch. Each test gets a fresh activity, and the static game
 * flags are reset after it so they cannot leak into the next test. buildAds and loadRewarded bring
 * the manager to a known state and clear the log, so later asserts see only new lines.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Scripts.forget;
import static org.cocos2dx.javascript.Scripts.idle;
import static org.cocos2dx.javascript.Scripts.told;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The three answers about the rewarded ad that the tests compare against told().
     */
    private static final String NOT_READY = "GameCtr.dataCtr.setAdNotReady()";
    private static final String READY = "GameCtr.dataCtr.setAdReady()";
    private static final String HIDDEN = "GameCtr.dataCtr.setAdHidden()";

    private AppActivity activity;

    @Before
    public void launch() {
        // setup runs create, start and resume, so onCreate has built both managers and the ad
        // manager has had its onResume before any test call.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void resetGameState() {
        // gameReadyStatus is static, so a test that calls setGameReady would otherwise make later
        // tests start a load on their own once ads are built.
        CommonFunc.gameReadyStatus = 0;
        // Also static: a show left unfinished, as in the stuck-show test, would otherwise carry
        // into the next test.
        Cocos2dxActivity.ad_on_play = false;
    }

    private void buildAds() {
        // Six seconds on the main looper is long enough for the ads to be built after launch; the
        // log is then cleared so build-time answers are not asserted.
        idle(6000);
        forget();
    }

    private void loadRewarded() {
        AppActivity.handle_PreloadAD();
        idle(0);
        // A preload answers NOT_READY at once and READY once the posted load completes during
        // idle(0).
        assertEquals(List.of(NOT_READY, READY), told());
        forget();
    }

    // Sets the device's network; null takes it offline. Returns the network it had.
    private NetworkInfo setNetwork(NetworkInfo network) {
        // Robolectric's shadow sets the active network; setting null leaves the device with no
        // active network, so ad loads fail.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    @Test
    public void notReadyAnswersBeforeAdsAreBuiltAndWhenNoneIsLoaded() {
        // The three calls are answered without any idle, because runOnUiThread runs the task at
        // once when called on the main thread, as Robolectric's test thread is; the show gives two
        // lines (NOT_READY, then HIDDEN).
        AppActivity.handle_PreloadAD();
        AppActivity.handle_ShowAD("shop");
        AppActivity.handle_ShowAD_BigPic("level_end");
        assertEquals(List.of(NOT_READY, NOT_READY, HIDDEN,
                "GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")"), told());

        buildAds();
        AppActivity.handle_ShowAD_BigPic("level_end");
        AppActivity.handle_ShowAD("shop");
        // With the ads built but nothing loaded, the big-picture show still answers not_ready,
        // while the rewarded show answers NOT_READY and HIDDEN at once and then READY after
        // idling, so it started a load of its own.
        idle(0);
        assertEquals(List.of("GameCtr.dataCtr.setAdHiddenBigPic(\"not_ready\")", NOT_READY, HIDDEN, READY), told());
    }

    @Test
    public void rewardedAdRewardsOnceThenHidesAndLoadsAgain() {
        buildAds();
        loadRewarded();

        AppActivity.handle_ShowAD("shop");
        AppActivity.handle_ShowAD("shop");
        // Nothing is answered until the looper runs, and the two shows then produce a single
        // reward, so the second show adds nothing.
        assertEquals(Collections.emptyList(), told());
        idle(0);

        assertEquals(List.of("GameCtr.dataCtr.setAdPlayed(\"supersonic\")", NOT_READY, HIDDEN, READY), told());
        // The completed show leaves ad_on_play false again.
        assertFalse(Cocos2dxActivity.ad_on_play);
    }

    @Test
    public void interstitialPreloadsOnceThenShowsWithSuccess() {
        buildAds();
        AppActivity.handle_PreloadAD_BigPic();
        AppActivity.handle_PreloadAD_BigPic();
        idle(0);
        // Two preloads give a single NOT_READY/READY pair, so the second starts no new load.
        assertEquals(List.of("GameCtr.dataCtr.setAdNotReadyBigPic()", "GameCtr.dataCtr.setAdReadyBigPic()"), told());

        forget();
        AppActivity.handle_ShowAD_BigPic("level_end");
        // Three seconds lets the interstitial play and close: it reports success and is loaded
        // again, answering READY.
        idle(3000);
        assertEquals(List.of("GameCtr.dataCtr.setAdHiddenBigPic(\"success\")", "GameCtr.dataCtr.setAdReadyBigPic()"), told());
    }

    @Test
    public void adStatusFollowsTheRewardedAdAndDropsAStuckShow() {
        // Polled before the ads are built, the status stays 0.
        AppActivity.handle_UpdateAdStatus();
        // Polled before the ads are built, the flag stays 0.
        assertEquals(0, AdManager_MAX.getAdReadyFlag());

        buildAds();
        loadRewarded();
        AppActivity.handle_UpdateAdStatus();
        assertEquals(1, AdManager_MAX.getAdReadyFlag());

        // The show is left unfinished: the ad is spent and a second show is ignored while it plays.
        AppActivity.handle_ShowAD("shop");
        AppActivity.handle_UpdateAdStatus();
        // With no idle the show never finishes, yet the flag is already 0 once the show has begun.
        assertEquals(0, AdManager_MAX.getAdReadyFlag());

        AppActivity.handle_ShowAD("shop");
        // Only the second show answers, at once, with NOT_READY and HIDDEN; the first, still
        // queued, has said nothing.
        assertEquals(List.of(NOT_READY, HIDDEN), told());
    }

    @Test
    public void consentReachesAppLovinAndMeta() {
        AppActivity.setConsent(true);
        // Consent true turns AppLovin's consent on and its do-not-sell off, and clears Meta's data
        // processing options.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(AppLovinPrivacySettings.isDoNotSell(activity));
        assertArrayEquals(new String[]{}, AdSettings.getDataProcessingOptions());

        AppActivity.setConsent(false);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity));
        // Consent false sets Meta's LDU option with the country and state values asserted below.
        assertArrayEquals(new String[]{"LDU"}, AdSettings.getDataProcessingOptions());
        assertEquals(1, AdSettings.getDataProcessingCountry());
        assertEquals(1000, AdSettings.getDataProcessingState());
    }

    @Test
    public void gameReadyBeforeAdsAreBuiltStartsTheFirstLoad() {
        CommonFunc.setGameReady();
        idle(6000);
        // No preload was called, yet READY arrives once the ads are built, since the game was
        // already marked ready.
        assertEquals(List.of(READY), told());
    }

    @Test
    public void failedLoadIsTriedAgainThreeSecondsLater() {
        buildAds();
        NetworkInfo network = setNetwork(null);
        AppActivity.handle_PreloadAD();
        idle(0);
        // Offline, the preload answers NOT_READY and the failed load answers NOT_READY again.
        assertEquals(List.of(NOT_READY, NOT_READY), told());

        setNetwork(network);
        idle(3000);
        // With the network restored, the retry three seconds later succeeds and answers READY.
        assertEquals(List.of(NOT_READY, NOT_READY, READY), told());
    }

    @Test
    public void fourFailedLoadsInARowLeaveRetriesToTheThrottle() {
        buildAds();
        setNetwork(null);
        AppActivity.handle_PreloadAD();
        // A minute is long enough for many three-second retries, so any further load would show up
        // as another NOT_READY.
        idle(60000);

        // The preload's answer, then one for each of the four loads.
        assertEquals(Collections.nCopies(5, NOT_READY), told());
    }
}
