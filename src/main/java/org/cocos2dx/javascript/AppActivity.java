/*
 * Passes each result, lifecycle, key and intent event of the launcher activity on to every
 * callback registered with OpenSDK. On create it stores itself in OpenSDK.s_activity, which the
 * static OpenSDK helpers use. Callbacks hear pause, stop and destroy before the framework's own
 * handling runs, and hear the other events after it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.OpenSDK;

/** The game's launcher activity: the plug-ins reach it through OpenSDK and hear its events. */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OpenSDK.checkPermission and httpSend both use this field, so they need onCreate to have
        // run first.
        OpenSDK.s_activity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            // The loop uses |= rather than || so that every callback still gets the key after one
            // of them has consumed it; OpenSDKTest checks that both of its recorders log the key.
            consumed |= callback.onKeyDown(keyCode, event);
        }
        // The activity's default key handling runs only when no callback returned true.
        return consumed || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onResume();
        }
    }

    @Override
    protected void onStop() {
        for (OpenSDK.iActivityCallback callback : OpenSDK.getActivityCallbacks()) {
            callback.onStop();
        }
        super.onStop();
    }
}
