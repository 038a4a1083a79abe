/*
 * Stand-in for the ads SDK's AdRequest (ads are not rebuilt here): it only collects what the
 * app sets; no request ever leaves the device.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();
        private final Bundle networkExtras = new Bundle();
        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            networkExtras.putBundle(adapter.getName(), extras);
            return this;
        }

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
