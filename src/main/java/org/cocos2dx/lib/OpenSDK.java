/*
 * Holds the static state that the plug-ins share with the launcher activity: the current activity
 * and a list of lifecycle callbacks that AppActivity walks on each event. It also offers helpers
 * for permission checks, a call into the script engine and a form POST made off the UI thread. The
 * class offers add but no remove for callbacks, and one activity field serves the whole process.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The bridge between the game's script and its channel plug-ins. */
public class OpenSDK {
    private static final String TAG = "OpenSDK";
    private static final int PERMISSION_REQUEST_CODE = 1;

    public static Activity s_activity;

    public interface iActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onDestroy();
        boolean onKeyDown(int keyCode, KeyEvent event);
        void onNewIntent(Intent intent);
        void onPause();
        void onRestart();
        void onResume();
        void onStop();
    }

    public interface iHttpResultCallback {
        void procResult(String data);
    }

    /**
     * Copy-on-write lets AppActivity iterate while a callback registers another; the running loop
     * sees a snapshot, so an added callback first hears the next event.
     */
    private static final List<iActivityCallback> s_activityCallbacks = new CopyOnWriteArrayList<>();

    public static void addActivityCallback(iActivityCallback callback) {
        s_activityCallbacks.add(callback);
    }

    /** The callbacks that the launcher activity hands its events to. */
    public static List<iActivityCallback> getActivityCallbacks() {
        return s_activityCallbacks;
    }

    /** True when the permission is granted; else asks the user for it and answers false. */
    public static boolean checkPermission(String permission) {
        if (s_activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false means "not yet", and the caller has to check again
        // after the user answers, as OpenSDKTest does after granting.
        s_activity.requestPermissions(new String[] {permission}, PERMISSION_REQUEST_CODE);
        return false;
    }

    /** Hands a result to the game's script. */
    public static void invokeCallback(int type, int code, String msg) {
        // JSONObject.quote turns msg into a quoted, escaped string literal, so quotes or newlines
        // in it stay inside the argument; type 2, code 1 and msg x give
        // OpenSDK.invokeCallback(2,1,"x").
        Cocos2dxJavascriptJavaBridge.evalString(
            "OpenSDK.invokeCallback(" + type + "," + code + "," + JSONObject.quote(msg) + ")");
    }

    /** POSTs params as a form body off the UI thread; the reply body reaches callback on the UI thread. */
    public static void httpSend(final String url, final String params, final iHttpResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String reply = post(url, params);
                    s_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.procResult(reply);
                        }
                    });
                } catch (Exception e) {
                    // Every failure, a non-200 status from post included, ends here: it is logged,
                    // and callback is never called.
                    Log.e(TAG, "httpSend " + url + " failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Runs blocking on httpSend's worker thread. It returns the whole body decoded as UTF-8, and
     * throws on connection errors, on timeouts and on any status other than 200.
     */
    private static String post(String url, String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A connect or read that stalls past 10 000 ms throws SocketTimeoutException, which
            // httpSend logs.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                // params must already be form-encoded, such as a=1&b=x+y; it is sent unchanged as
                // UTF-8 bytes.
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // This call sends the request and reads the status; a status such as 201 or 204 also
            // throws.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Each read takes at most 4096 bytes and stops when read returns -1, so a 10
                // 000-byte body needs at least three reads.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
