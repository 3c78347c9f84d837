// Stand-in for Google's User Messaging Platform (the ads' consent service, not served here).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {

    /**
     * Only the EEA value exists in this stub, unlike the real enum, which also has
     * DEBUG_GEOGRAPHY_DISABLED and DEBUG_GEOGRAPHY_NOT_EEA.
     */
    public enum DebugGeography { DEBUG_GEOGRAPHY_EEA }

    final List<String> testDeviceHashedIds = new ArrayList<>();
    DebugGeography debugGeography;

    public static class Builder {
        private final ConsentDebugSettings settings = new ConsentDebugSettings();

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            settings.testDeviceHashedIds.add(hashedId);
            return this;
        }

        public Builder setDebugGeography(DebugGeography debugGeography) {
            settings.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() { return settings; }
    }
}
