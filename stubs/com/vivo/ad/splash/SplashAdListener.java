// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADDismissed();
}
