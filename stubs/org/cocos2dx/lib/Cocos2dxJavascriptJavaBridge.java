/*
 * Stand-in for the Cocos2d-x engine's JS bridge: no script engine runs here, so each script that
 * Java hands to the game is written to the log under the tag "evalString", where a run can read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
