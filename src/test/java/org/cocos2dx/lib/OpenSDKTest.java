/*
 * Checks the two services that AppActivity backs in OpenSDK. Each result, lifecycle, key and
 * intent event must reach every registered callback, in order. checkPermission must request a
 * missing permission and answer true once that permission is granted.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenSDKTest {
    /**
     * Records each event as a short string so the whole sequence can be compared; consumesKeys
     * sets what onKeyDown returns.
     */
    static class Recorder implements OpenSDK.iActivityCallback {
        final List<String> events = new ArrayList<>();
        final boolean consumesKeys;

        Recorder(boolean consumesKeys) { this.consumesKeys = consumesKeys; }

        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { events.add("key " + keyCode); return consumesKeys; }
        @Override public void onNewIntent(Intent intent) { events.add("intent"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onRestart() { events.add("restart"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onStop() { events.add("stop"); }
    }

    @Test
    public void activityEventsReachEveryRegisteredCallback() {
        // setup() runs onCreate, which stores the activity in OpenSDK.s_activity.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), OpenSDK.s_activity);
        Recorder passes = new Recorder(false);
        Recorder consumes = new Recorder(true);
        OpenSDK.addActivityCallback(passes);
        // The recorders are registered after setup, so the create, start and resume it ran are not
        // recorded and the expected list starts with the result.
        OpenSDK.addActivityCallback(consumes);

        Intent request = new Intent("pick");
        // The request is recorded under code 7, and receiveResult delivers a result for it, which
        // AppActivity then forwards.
        controller.get().startActivityForResult(request, 7);
        shadowOf(controller.get()).receiveResult(request, 0, null);
        // AppActivity forwards no onStart, so of the steps driven here only pause, stop, restart,
        // resume and the new intent leave entries.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        // Returns true because one recorder consumes the key; the |= loop still lets both
        // recorders log it.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        controller.pause().stop().destroy();

        List<String> expected = Arrays.asList("result 7", "pause", "stop", "restart", "resume", "intent",
            "key " + KeyEvent.KEYCODE_A, "pause", "stop", "destroy");
        assertEquals(expected, passes.events);
        assertEquals(expected, consumes.events);
    }

    @Test
    public void checkPermissionAsksForAMissingPermission() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A freshly built activity lacks the permission, so the call answers false and requests
        // that permission first.
        assertFalse(OpenSDK.checkPermission(Manifest.permission.READ_PHONE_STATE));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
            shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After the grant, the same call answers true without requesting again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(OpenSDK.checkPermission(Manifest.permission.READ_PHONE_STATE));
    }
}
