// Stand-in: vivo's account and payment SDK (a sign-in and billing service) is not to be had here.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final int mResultCode;
    private final String mCpAgreementNo;
    private final String mTransNo;

    OrderResultInfo(int resultCode, String cpAgreementNo, String transNo) {
        mResultCode = resultCode;
        mCpAgreementNo = cpAgreementNo;
        mTransNo = transNo;
    }

    public String getCpAgreementNo() {
        return mCpAgreementNo;
    }

    public String getTransNo() {
        return mTransNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{resultCode=" + mResultCode + ", cpAgreementNo=" + mCpAgreementNo
            + ", transNo=" + mTransNo + "}";
    }
}
