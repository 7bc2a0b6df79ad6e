// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.ad.model;

public class AdError {
    private final String mErrorMsg;

    public AdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
