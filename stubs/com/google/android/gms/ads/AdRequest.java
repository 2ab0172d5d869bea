// Stand-in for the ad service (no ad network here): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Marks a test device; the stand-in serves no ads to any device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
