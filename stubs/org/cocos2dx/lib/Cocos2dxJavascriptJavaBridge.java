// Stand-in: the cocos2d-x engine is the host program and is not rebuilt here.
// This plain stand-in of its script bridge logs each line that would reach the game's script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
