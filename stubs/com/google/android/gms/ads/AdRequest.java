// Stand-in for the ad service's request class: the ad SDK is an outside service with no place here.
// Test devices are taken and dropped; nothing is sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The id is dropped here. The SDK builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
