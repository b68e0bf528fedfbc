package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What Java told the game's scripts, read from the engine stand-in's log, and the main looper's
 * clock.
 */
final class Scripts {
    static List<String> told() {
        List<String> scripts = new ArrayList<>();
        // Each script handed to the engine is logged under its TAG, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    static void forget() {
        ShadowLog.clear();
    }

    static void idle(long millis) {
        // Runs main-looper tasks due within millis; 0 runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
