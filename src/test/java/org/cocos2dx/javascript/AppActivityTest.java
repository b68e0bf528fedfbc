/*
 * Checks that the app's launcher intent opens AppActivity and that the rewarded ad can only be
 * loaded after the ads have been built.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Scripts.forget;
import static org.cocos2dx.javascript.Scripts.idle;
import static org.cocos2dx.javascript.Scripts.told;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsTheGameAndAdsAreBuiltAfterSdkInit() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The package's launch intent must resolve to AppActivity, so the manifest really starts
        // the game.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppActivity.handle_PreloadAD();
        idle(0);
        // Right after launch the ads are not built, so a preload answers only NOT_READY and no
        // load follows.
        assertEquals(List.of("GameCtr.dataCtr.setAdNotReady()"), told());

        forget();
        // Six seconds later the ads exist, and the same preload now answers NOT_READY and then
        // READY.
        idle(6000);
        AppActivity.handle_PreloadAD();
        idle(0);
        assertEquals(List.of("GameCtr.dataCtr.setAdNotReady()", "GameCtr.dataCtr.setAdReady()"), told());
    }
}
