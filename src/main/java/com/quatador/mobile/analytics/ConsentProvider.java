/*
 * Derives a consent flag string from the subclass's consent record and jurisdiction. It also
 * builds a consent object from the same inputs.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.flurry.android.oath.OathConsent;
import com.quatador.mobile.privacy.ConsentRecord;

import java.util.Map;

public abstract class ConsentProvider {

    public abstract void notifyConsentChanged(ConsentRecord record);

    /**
     * Returns "1" or "0" depending on jurisdiction. For example, a US record with
     * sellPersonalInformation set to "OPTEDIN" and no sale opt-out gives "1".
     */
    @NonNull
    String getOptOutValue() {
        final Map<String, String> consent = getConsentRecord();
        if (consent == null || consent.isEmpty()) {
            // An empty or missing record gives "0" whatever the jurisdiction.
            return "0";
        }
        if (!isGdprJurisdiction()) { // non-GDPR jurisdiction
            // The match ignores case, so "ccpa" and "us" also count.
            if(isUsJurisdiction(consent)) {
                // Do not sell
                if (isSellInformationOptedOut()) {
                    return "0";
                } // Sale of information
                else if (consent.containsKey("sellPersonalInformation")
                        && consent.get("sellPersonalInformation").equalsIgnoreCase("optedIn")) {
                    return "1";
                }
            }
        } else { // GDPR jurisdiction
            if (GdprConsentChecker.hasConsent(consent)) {
                return "1";
            }
            return "0";
        }
        // This is reached outside GDPR when the record is not US/CCPA, or when it is US/CCPA but
        // sets neither the sale opt-out nor the opt-in.
        return "";
    }

    @VisibleForTesting
    boolean isUsJurisdiction(@Nullable Map<String, String> consent) {
        return consent != null
                && consent.containsKey("jurisdictionType")
                && (consent.get("jurisdictionType").equalsIgnoreCase("CCPA")
                || consent.get("jurisdictionType").equalsIgnoreCase("US"));
    }

    OathConsent createOathConsent() {
        return new OathConsent(true, isGdprJurisdiction(), getConsentRecord());
    }

    protected abstract Map<String, String> getConsentRecord();
    protected abstract boolean isGdprJurisdiction();
    protected abstract boolean isSellInformationOptedOut();
}
