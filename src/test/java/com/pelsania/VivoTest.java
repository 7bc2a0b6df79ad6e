/*
 * Drives the Vivo plug-in through its static calls inside a Robolectric activity and checks the
 * effects Robolectric records: log lines, toasts, dialogs, window views and the script-bridge
 * lines. Many answers come later on the main looper, so most steps call idle() before asserting.
 * The HTTPS session check answers from a worker thread and is waited for with awaitLog. Each test
 * starts from a new activity with both permissions granted, and VivoExample shares the static
 * helpers.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.agent.AgentServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VivoTest {
    /**
     * The plug-in reads these fields under the Vivo key; bannerPos 3 is expected to place the
     * banner at TOP|END, and renaming payKey makes initPlugin fail.
     */
    static final String CONFIG = "{\"Vivo\":{\"appId\":\"app1\",\"cpId\":\"cp1\",\"payKey\":\"key1\","
        + "\"adsAppId\":\"ads1\",\"bannerPos\":3,\"bannerId\":\"banner1\",\"fullscreenId\":\"full1\","
        + "\"splashId\":\"splash1\",\"rewardVideoId\":\"reward1\"}}";

    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs every task queued on the main looper, which is where posted ad answers and
        // UI-thread work land; without this step the asserts would run before those callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void initPlugin(String config) {
        Vivo.initPlugin(config);
        idle();
    }

    /** The lines that reached the game's script. */
    private static List<String> script() {
        // Entries are the exact strings built by OpenSDK.invokeCallback, in the order they were
        // called.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
            .map(log -> log.msg).collect(Collectors.toList());
    }

    private static boolean logged(String tag, String msg) {
        // Needs the whole message to match, unlike awaitLog, which matches a prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
    }

    /** Waits up to five seconds for a log line that starts with prefix: an answer from another thread. */
    static String awaitLog(String tag, String prefix) throws InterruptedException {
        // Each of the 100 rounds runs idle() and then sleeps 50 ms: the sleep lets the other
        // thread work, and idle() runs whatever it posted. The method gives null if no line ever
        // matches.
        for (int i = 0; i < 100; i++) {
            idle();
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(tag)) {
                if (log.msg.startsWith(prefix)) {
                    return log.msg;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void click(int button) {
        // Only the latest dialog is clicked, so callers must click before another dialog opens;
        // idle() then delivers whatever the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private View splash() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is expected as the first child of the content frame; null means no splash was
        // added.
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    @Test
    public void initPluginStartsTheAdSdkAndShowsTheSplashThatATapSkips() {
        initPlugin(CONFIG);
        assertTrue(logged("VivoAdManager", "init with appId ads1"));
        assertTrue(logged("Vivo", "Splash onADPresent"));
        View splash = splash();
        splash.performClick();
        assertNull(splash.getParent());
        assertTrue(logged("Vivo", "Splash onADDismissed"));
    }

    @Test
    public void initPluginWithoutPermissionsAsksForThemAndShowsNoSplash() {
        // Denying only one of the two permissions is enough to stop the splash.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        initPlugin(CONFIG);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
            shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(logged("Vivo", "no enough permissions for ads"));
        assertNull(splash());
    }

    @Test
    public void initPluginWithAMissingKeyStartsNothing() {
        // Renaming payKey to key takes away a field the plug-in requires; the first Vivo log line
        // must be the error, so the check fails before anything else logs.
        initPlugin(CONFIG.replace("\"payKey\"", "\"key\""));
        assertTrue(ShadowLog.getLogsForTag("Vivo").get(0).msg.startsWith("Vivo initPlugin error"));
        assertTrue(ShadowLog.getLogsForTag("VivoAdManager").isEmpty());
        assertNull(splash());
    }

    @Test
    public void loginKeepsTheUserAndSendsTheTokenToTheAgent() throws Exception {
        ServerSocket agent = AgentServer.start();
        // HTTPS from this JVM goes through the local server socket, which answers the session
        // check; the finally block clears both properties so that later tests are not proxied.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(agent.getLocalPort()));
        try {
            initPlugin(CONFIG);
            assertFalse(Vivo.isLogined());
            assertEquals("", Vivo.getUserInfo());

            Vivo.login();
            click(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
            assertFalse(Vivo.isLogined());

            Vivo.login();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("Mei");
            click(DialogInterface.BUTTON_POSITIVE);
            // In the script calls, type 0 carries login events (code 0 here, and 1 for the account
            // logout below), type 2 carries payments and type 3 carries rewards.
            assertEquals("OpenSDK.invokeCallback(0,0,\"登录成功\")", script().get(0));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertTrue(Vivo.isLogined());
            JSONObject user = new JSONObject(Vivo.getUserInfo());
            assertEquals("Mei", user.getString("nickName"));
            assertTrue(user.getString("unionid").matches("vivo_[0-9a-f]{32}"));

            // The reply arrives on httpSend's worker thread, so it is awaited rather than idled;
            // the expected JSON echoes the token from getUserInfo.
            assertEquals("reqVerifySession : {\"retcode\":0,\"token\":\"" + user.getString("token") + "\"}",
                awaitLog("Vivo", "reqVerifySession : "));
        } finally {
            agent.close();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void logoutCancelledLeavesTheGameRunning() {
        initPlugin(CONFIG);
        Vivo.logout();
        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vivoSigningTheAccountOutTellsTheScript() throws Exception {
        initPlugin(CONFIG);
        // The plug-in keeps its account callback in a private static field; reflection reads it so
        // the test can call onVivoAccountLogout directly.
        Field callback = Vivo.class.getDeclaredField("s_login_callback");
        callback.setAccessible(true);
        ((VivoAccountCallback) callback.get(null)).onVivoAccountLogout(0);
        assertEquals("OpenSDK.invokeCallback(0,1,\"登出\")", script().get(0));
    }

    @Test
    public void payForProductReportsUnpaidPaidAndPaysNothingForBadJson() {
        initPlugin(CONFIG);
        String product = "{\"Product_Id\":\"coin100\",\"Role_Id\":\"r1\",\"Product_Price\":\"6\"}";
        Vivo.payForProduct(product);
        idle();
        // A Product_Price of 6 must reach the pay call as 600 fen, so the price is multiplied by
        // 100.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").get(0).msg.endsWith(" of 600 fen"));
        // Without answerPaidForTest(true) the payment comes back unpaid and is reported with code
        // 1.
        assertTrue(script().get(0).startsWith("OpenSDK.invokeCallback(2,1,\"OrderResultInfo{"));

        VivoUnionSDK.answerPaidForTest(true);
        try {
            Vivo.payForProduct(product);
            idle();
        } finally {
            // Reset in finally so that a failed assertion can't leave later tests paying.
            VivoUnionSDK.answerPaidForTest(false);
        }
        // The third space-separated word of the second VivoUnionSDK log line is read as the order
        // number; the paid callback must carry it followed by a 32-digit hex value.
        String order = ShadowLog.getLogsForTag("VivoUnionSDK").get(1).msg.split(" ")[2];
        assertTrue(script().get(1).matches("OpenSDK\\.invokeCallback\\(2,0,\"" + order + ",[0-9a-f]{32}\"\\)"));

        // Without Product_Id nothing is paid and no script call is made, so the count stays at 2.
        Vivo.payForProduct("{\"Role_Id\":\"r1\",\"Product_Price\":\"6\"}");
        idle();
        assertEquals(2, script().size());
    }

    @Test
    public void bannerShowsAtBannerPosAndHides() {
        initPlugin(CONFIG);
        // The banner is added as a window, not into the content frame, so the shadow's list of
        // window views is where it shows up.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        int before = windows.getViews().size();
        Vivo.showAds(0);
        idle();
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        ViewGroup banner = (ViewGroup) views.get(before);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // bannerPos 3 from CONFIG must come out as top and end gravity.
        assertEquals(Gravity.TOP | Gravity.END, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);

        Vivo.hideAds(0);
        idle();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void fullscreenShowsThePreloadedAdElseLoadsOne() {
        initPlugin(CONFIG);
        // The first show uses the preloaded ad (preloadFullAds log lines); after hideAds the
        // second show has to load a new one, which logs under showFullAds.
        Vivo.preloadAds(1);
        idle();
        Vivo.showAds(1);
        idle();
        assertTrue(logged("Vivo", "preloadFullAds onAdShow"));
        // Dismissing the dialog is what reports the close.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(logged("Vivo", "preloadFullAds onAdClose"));

        Vivo.hideAds(1);
        Vivo.showAds(1);
        idle();
        assertTrue(logged("Vivo", "showFullAds onAdReady"));
        assertTrue(logged("Vivo", "showFullAds onAdShow"));
    }

    @Test
    public void rewardVideoRewardsOnlyWhenWatchedToTheEnd() {
        initPlugin(CONFIG);
        Vivo.showAds(4);
        idle();
        // Positive plays the video to the end and gives type 3, code 1 with coin; negative, later,
        // aborts it with code -1.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OpenSDK.invokeCallback(3,1,\"coin\")", script().get(0));

        Vivo.hideAds(4);
        Vivo.preloadAds(4);
        idle();
        Vivo.showAds(4);
        idle();
        assertTrue(logged("Vivo", "preloadVideoAds onVideoStart"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("OpenSDK.invokeCallback(3,-1,\"abort\")", script().get(1));
    }
}
