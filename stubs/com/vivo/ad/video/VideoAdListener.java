// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String reason);

    void onRequestLimit();

    void onFrequency();

    void onNetError(String msg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String msg);
}
