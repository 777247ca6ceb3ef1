/*
 * Stand-in for the ad SDK (no registry here serves it): only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Test devices only matter to a real ad server, which this stand-in does not reach. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
