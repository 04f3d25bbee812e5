package com.quatador.mobile.analytics

class IABConsentRecord {
    companion object {
        const val PURPOSE_CONSENT_KEY = "iabParsedPurposeConsents"
        const val VENDOR_CONSENT_KEY = "iabParsedVendorConsents"

        // Our IAB consent string is a binary string. The first character is purpose consent for
        // purpose 1, and the fifth character is purpose consent for purpose 5. The 77th character
        // is the vendor consent for vendor 77.
        fun getComScoreConsent(identifiers: Map<String, String>?): Boolean {
            // Strings too short to index fall through to false instead of throwing.
            if (identifiers != null &&
                identifiers.containsKey(PURPOSE_CONSENT_KEY) &&
                identifiers.containsKey(VENDOR_CONSENT_KEY) &&
                identifiers[PURPOSE_CONSENT_KEY]?.length!! >= 5 &&
                identifiers[VENDOR_CONSENT_KEY]?.length!! >= 77
            ) {

                val purposeConsent1 = identifiers[PURPOSE_CONSENT_KEY]!![0]
                val purposeConsent5 = identifiers[PURPOSE_CONSENT_KEY]!![4]
                val vendorConsent77 = identifiers[VENDOR_CONSENT_KEY]!![76]

                val parsedPurposeConsent1 = Character.getNumericValue(purposeConsent1)
                val parsedPurposeConsent5 = Character.getNumericValue(purposeConsent5)
                val parsedVendorConsent77 = Character.getNumericValue(vendorConsent77)

                // getNumericValue gives -1 for non-digits and 2-9 for other digits, so any of
                // those means no consent.
                if (parsedPurposeConsent1 in 0..1 && parsedPurposeConsent5 in 0..1 && parsedVendorConsent77 in 0..1) {
                    // All three are 0 or 1 here, so the bitwise and is 1 only when every flag is
                    // 1.
                    return ((parsedPurposeConsent1 and parsedPurposeConsent5 and parsedVendorConsent77) != 0)
                }
            }
            return false
        }
    }
}
