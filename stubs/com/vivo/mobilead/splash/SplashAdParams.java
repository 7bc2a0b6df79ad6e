// Stand-in: vivo's ad SDK (an ad service) is not to be had here; this plain stand-in shows placeholders.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    public final String positionId;

    SplashAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String mPositionId;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        /** This stand-in answers at once, so it never waits this long. */
        public Builder setFetchTimeout(int millis) {
            return this;
        }

        /** This stand-in shows no title, */
        public Builder setAppTitle(String title) {
            return this;
        }

        /** no description, */
        public Builder setAppDesc(String desc) {
            return this;
        }

        /** and fills the screen in either orientation. */
        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(mPositionId);
        }
    }
}
