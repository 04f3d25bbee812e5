package com.quatador.mobile.analytics;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Reads a GDPR consent record: the user consented when the record grants TCF purpose 1 (storing
 * and reading information on the device), which every analytics store needs.
 */
final class GdprConsentChecker {
    static final String IAB_TCF_PURPOSE1_CONSENT = "iabTcfPurpose1Consent";

    private GdprConsentChecker() {
    }

    static boolean hasConsent(@Nullable Map<String, String> consent) {
        return consent != null && "true".equalsIgnoreCase(consent.get(IAB_TCF_PURPOSE1_CONSENT));
    }
}
