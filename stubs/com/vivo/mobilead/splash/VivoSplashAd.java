// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.StandInAd;

public class VivoSplashAd {
    private final Activity mActivity;
    private final SplashAdListener mListener;
    private final SplashAdParams mParams;
    private View mView;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        mActivity = activity;
        mListener = listener;
        mParams = params;
    }

    /** Shows the placeholder over the whole screen; a tap on it skips it. */
    public void loadAd() {
        Log.i("VivoSplashAd", "loading splash " + mParams.positionId);
        StandInAd.answer(new Runnable() {
            @Override
            public void run() {
                mView = StandInAd.placeholder(mActivity, "Ad · tap to skip");
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        close();
                    }
                });
                mActivity.addContentView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.onADPresent();
            }
        });
    }

    /** Removes the splash if it shows, and says so once. */
    public void close() {
        if (mView == null) {
            return;
        }
        ((ViewGroup) mView.getParent()).removeView(mView);
        mView = null;
        mListener.onADDismissed();
    }
}
