package org.cocos2dx.javascript;

/**
 * State shared between the game's scripts and the Java side.
 */
public class CommonFunc {
    /**
     * 1 once the game's scripts report the game ready; AdManager_MAX then starts the first
     * rewarded load as soon as its ads are built.
     */
    public static int gameReadyStatus = 0;

    // Called by the game's scripts when the game is ready.
    public static void setGameReady() {
        // Nothing in the app sets it back to 0; the tests reset it themselves.
        gameReadyStatus = 1;
    }
}
