// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.StandInAd;

public class VivoVideoAd {
    private final VideoAdParams mParams;
    private final VideoAdListener mListener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        Log.i("VivoVideoAd", "loading reward video " + mParams.positionId);
        StandInAd.answer(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoad();
            }
        });
    }

    /** The placeholder stands for the video: its buttons watch it to the end or close it early. */
    public void showAd(Activity activity) {
        final long start = SystemClock.uptimeMillis();
        new AlertDialog.Builder(activity)
            .setView(StandInAd.placeholder(activity, "Ad"))
            .setCancelable(false)
            .setPositiveButton("Watch to the end", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onVideoCompletion();
                    mListener.onVideoCloseAfterComplete();
                }
            })
            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onVideoClose((int) ((SystemClock.uptimeMillis() - start) / 1000));
                }
            })
            .show();
        mListener.onVideoStart();
    }
}
