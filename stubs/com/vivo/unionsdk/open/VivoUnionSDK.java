// Stand-in: vivo's account and payment SDK (a sign-in and billing service) is not to be had here.
// This plain stand-in signs in whoever types a name, asks before exiting, and answers every
// payment unpaid: only a test's own call to answerPaidForTest makes it answer paid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback s_accountCallback;
    private static boolean s_answerPaid;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        s_accountCallback = callback;
    }

    public static void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText name = new EditText(activity);
                name.setHint("vivo account");
                new AlertDialog.Builder(activity)
                    .setTitle("vivo sign-in")
                    .setView(name)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String userName = name.getText().toString();
                            // The openId is a name-based UUID, so one name always signs in as the
                            // same user, unlike the real SDK, where vivo's account service issues
                            // openId and authToken.
                            String openId = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8))
                                .toString().replace("-", "");
                            s_accountCallback.onVivoAccountLogin(userName, openId, UUID.randomUUID().toString());
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            s_accountCallback.onVivoAccountLoginCancel();
                        }
                    })
                    .show();
            }
        });
    }

    public static void exit(final Activity activity, final VivoExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                    .setMessage("Exit the game?")
                    .setCancelable(false)
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onExitConfirm();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onExitCancel();
                        }
                    })
                    .show();
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        Log.i("VivoUnionSDK", "payV2 order " + payInfo.cpOrderNo + " of " + payInfo.orderAmount + " fen");
        // Unlike the real SDK, no payment screen opens; the result comes on the main thread after
        // this call returns.
        final int resultCode = s_answerPaid ? 0 : -1;
        final OrderResultInfo result = new OrderResultInfo(resultCode, payInfo.cpOrderNo,
            UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(resultCode, result);
            }
        });
    }

    /** For tests alone: makes the following payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        s_answerPaid = paid;
    }
}
