// Stand-in: vivo's account and payment SDK (a sign-in and billing service) is not to be had here.
// It holds the order that the plug-in builds; this stand-in sends it nowhere.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    String appId, cpOrderNo, orderAmount, productName, productDesc, notifyUrl, extInfo, extUid, vivoSignature;

    public static class Builder {
        private final VivoPayInfo mInfo = new VivoPayInfo();

        public Builder setAppId(String value) { mInfo.appId = value; return this; }

        public Builder setCpOrderNo(String value) { mInfo.cpOrderNo = value; return this; }

        public Builder setOrderAmount(String value) { mInfo.orderAmount = value; return this; }

        public Builder setProductName(String value) { mInfo.productName = value; return this; }

        public Builder setProductDesc(String value) { mInfo.productDesc = value; return this; }

        public Builder setNotifyUrl(String value) { mInfo.notifyUrl = value; return this; }

        public Builder setExtInfo(String value) { mInfo.extInfo = value; return this; }

        public Builder setExtUid(String value) { mInfo.extUid = value; return this; }

        public Builder setVivoSignature(String value) { mInfo.vivoSignature = value; return this; }

        public VivoPayInfo build() { return mInfo; }
    }
}
