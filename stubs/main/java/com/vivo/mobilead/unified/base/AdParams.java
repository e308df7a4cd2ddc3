// Stand-in for the vivo ad SDK's AdParams (not served by any registry): the ad position id and the
// options the game sets.
package com.vivo.mobilead.unified.base;

public class AdParams {
    final String positionId;
    int fetchTimeout;
    int splashOrientation;

    AdParams(Builder builder) {
        positionId = builder.positionId;
        fetchTimeout = builder.fetchTimeout;
        splashOrientation = builder.splashOrientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        final String positionId;
        int fetchTimeout;
        int splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int millis) {
            fetchTimeout = millis;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
