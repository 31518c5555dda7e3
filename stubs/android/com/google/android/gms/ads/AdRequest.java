/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves. It is no
 * ad service: a request carries nothing, and AdView's stand-in only shows a placeholder for it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
