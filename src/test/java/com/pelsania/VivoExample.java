/*
 * Runs one session of the plug-in inside a Robolectric activity: a sign-in, a purchase, each kind
 * of ad and a cancelled exit. It prints the results instead of asserting them. It reuses
 * VivoTest's helpers, and it points the JVM's HTTPS proxy at a local server socket so that the
 * session-check POST goes there.
 */
package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import example.agent.AgentServer;

import java.net.ServerSocket;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The README's example: does the game script's part, and prints what the plug-in logs and sends back. */
@RunWith(RobolectricTestRunner.class)
public class VivoExample {
    @Test
    public void run() throws Exception {
        // Copies every android.util.Log line to stdout; this is how the plug-in's log lines show
        // up in the output.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Both permissions are granted before initPlugin because VivoTest shows that without
        // READ_PHONE_STATE the plug-in asks for it and shows no splash.
        shadowOf(activity.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerSocket agent = AgentServer.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(agent.getLocalPort()));

        VivoTest.initPlugin(VivoTest.CONFIG);

        Vivo.login();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText("Mei");
        VivoTest.click(DialogInterface.BUTTON_POSITIVE);
        // The token check is answered from another thread, so the example waits for its log line
        // before it prints the login state.
        VivoTest.awaitLog("Vivo", "reqVerifySession : ");
        System.out.println("isLogined: " + Vivo.isLogined() + ", getUserInfo: " + Vivo.getUserInfo());

        Vivo.payForProduct("{\"Product_Id\":\"coin100\",\"Role_Id\":\"r1\",\"Product_Price\":\"6\"}");
        VivoTest.idle();

        Vivo.showAds(0);
        VivoTest.idle();
        Vivo.hideAds(0);
        Vivo.showAds(1);
        VivoTest.idle();
        VivoTest.click(DialogInterface.BUTTON_NEGATIVE);
        Vivo.showAds(4);
        VivoTest.idle();
        // For the reward video the positive button counts as watched to the end, which VivoTest
        // shows earns the reward call; negative would abort it.
        VivoTest.click(DialogInterface.BUTTON_POSITIVE);

        Vivo.logout();
        // Declines the exit prompt, so the line printed next should report the activity as still
        // running.
        VivoTest.click(DialogInterface.BUTTON_NEGATIVE);
        System.out.println("still running: " + !activity.isFinishing());
        agent.close();
    }
}
