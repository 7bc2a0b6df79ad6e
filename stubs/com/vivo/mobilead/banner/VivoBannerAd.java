// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.StandInAd;
import com.vivo.mobilead.listener.IAdListener;

public class VivoBannerAd {
    private final View mView;
    private final IAdListener mListener;
    private boolean mDestroyed;

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        Log.i("VivoBannerAd", "loading banner " + params.positionId);
        mListener = listener;
        mView = StandInAd.placeholder(activity, "Ad");
        StandInAd.answer(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onAdReady();
                    mListener.onAdShow();
                }
            }
        });
    }

    /** This stand-in's placeholder has no close mark, */
    public void setShowClose(boolean showClose) {
    }

    /** and is never refreshed. */
    public void setRefresh(int seconds) {
    }

    public View getAdView() {
        return mView;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
