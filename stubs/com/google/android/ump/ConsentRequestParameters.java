// Stand-in for Google's User Messaging Platform (the ads' consent service, not served here).
package com.google.android.ump;

public class ConsentRequestParameters {

    /**
     * This stub has no public getter, unlike the real class, which exposes
     * isTagForUnderAgeOfConsent().
     */
    boolean tagForUnderAgeOfConsent;
    ConsentDebugSettings consentDebugSettings;

    public static class Builder {
        private final ConsentRequestParameters parameters = new ConsentRequestParameters();

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            parameters.tagForUnderAgeOfConsent = underAge;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            parameters.consentDebugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() { return parameters; }
    }
}
