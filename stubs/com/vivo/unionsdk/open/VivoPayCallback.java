// Stand-in: vivo's account and payment SDK (a sign-in and billing service) is not to be had here.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
