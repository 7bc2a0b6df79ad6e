// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.mobilead.banner;

public class BannerAdParams {
    public final String positionId;

    BannerAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String mPositionId;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        /** This stand-in shows one placeholder and never refreshes it. */
        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(mPositionId);
        }
    }
}
