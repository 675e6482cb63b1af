// Stand-in for the AdMob ad request (com.google.android.gms.ads.AdRequest) and its Builder:
// it only holds the test-device ids it was built with; no ad service is reached from this build.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
    }

    public static class Builder {

        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
