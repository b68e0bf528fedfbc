/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is a host program, not rebuilt
 * here): a plain Activity with the members this project uses. No GL thread runs here, so
 * runOnGLThread runs its task on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public static boolean ad_on_play = false;

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
