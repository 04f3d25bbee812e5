// Stand-in for com.flurry.android.oath.OathConsent (Flurry's Oath consent bridge, a private build
// that no repository serves): a Flurry Consent filled from the app's consent record.
package com.flurry.android.oath;

import com.flurry.android.Consent;

import java.util.HashMap;
import java.util.Map;

public class OathConsent extends Consent {
    private final boolean enabled;

    public OathConsent(boolean enabled, boolean isGdprScope, Map<String, String> consentStrings) {
        this.enabled = enabled;
        this.isGdprScope = isGdprScope;
        this.consentStrings = consentStrings == null ? new HashMap<String, String>() : new HashMap<>(consentStrings);
    }
}
