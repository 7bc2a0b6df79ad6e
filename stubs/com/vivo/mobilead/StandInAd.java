// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
// The placeholder and the main-looper answers that the stand-in ads share.
package com.vivo.mobilead;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class StandInAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One solid shape with the word "Ad" on it. */
    public static TextView placeholder(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1A, 0x4A, 0x8A));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setMinWidth(320);
        return view;
    }

    /** Answers later on the main looper, as a network answer would. */
    public static void answer(Runnable answer) {
        MAIN.post(answer);
    }
}
