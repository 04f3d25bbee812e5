/*
 * Read-only view over a consent record map plus an optional guid. Getters return a key's value, or
 * null when the key is absent. Predicates compare a value case-insensitively with a fixed string
 * and return false when the key is missing. @JvmName fixes the Java-visible names.
 */
package com.quatador.mobile.privacy

class ConsentRecord internal constructor(val guid: String?, private val consentRecordMap: Map<String, String>) {
    /**
     * The containsKey check returns null for absent keys, the same as a plain lookup; the next
     * four getters follow this pattern.
     */
    @get:JvmName("getGpp")
    val gpp: String?
        get() = if (consentRecordMap.containsKey(CONSENT_RECORD_GPP)) {
            consentRecordMap[CONSENT_RECORD_GPP]
        } else {
            null
        }

    @get:JvmName("getGppSid")
    val gppSid: String?
        get() = if (consentRecordMap.containsKey(CONSENT_RECORD_GPP_SID)) {
            consentRecordMap[CONSENT_RECORD_GPP_SID]
        } else {
            null
        }

    @get:JvmName("getIab")
    val iab: String?
        get() = if (consentRecordMap.containsKey(CONSENT_RECORD_IAB)) {
            consentRecordMap[CONSENT_RECORD_IAB]
        } else {
            null
        }

    @get:JvmName("getIabCCPA")
    val iabCCPA: String?
        get() = if (consentRecordMap.containsKey(CONSENT_RECORD_IAB_CCPA)) {
            consentRecordMap[CONSENT_RECORD_IAB_CCPA]
        } else {
            null
        }

    @get:JvmName("getState")
    val state: String?
        get() = if (consentRecordMap.containsKey(CONSENT_RECORD_STATE)) {
            consentRecordMap[CONSENT_RECORD_STATE]
        } else {
            null
        }

    /**
     * True only for optedIn in any case, e.g. "OPTEDIN"; any other value or a missing key gives
     * false.
     */
    @JvmName("hasThirdPartyContentEmbedConsent")
    fun hasThirdPartyContentEmbedConsent(): Boolean {
        if (consentRecordMap.containsKey(CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED)) {
            val thirdPartyContentEmbedConsent = consentRecordMap[CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED]
            return thirdPartyContentEmbedConsent.equals(CONSENT_RECORD_VALUE_OPTED_IN, ignoreCase = true)
        }

        return false
    }

    @JvmName("isGDPR")
    fun isGDPR(): Boolean {
        // The key is a literal not among the companion constants, and only "true" in any case
        // counts.
        if (consentRecordMap.containsKey("isGDPRJurisdiction")) {
            return consentRecordMap["isGDPRJurisdiction"].equals(CONSENT_RECORD_VALUE_TRUE, ignoreCase = true)
        }

        return false
    }

    @JvmName("isLocalStorageAccessAllowed")
    fun isLocalStorageAccessAllowed(): Boolean {
        // There are three outcomes. A missing key gives false. GDPR gives true only when
        // iabTcfPurpose1Consent is "true". Any other jurisdiction value, e.g. "false", gives true.
        if (consentRecordMap.containsKey("isGDPRJurisdiction")) {
            return if (isGDPR()) {
                val tcfPurpose1Consent = consentRecordMap[CONSENT_RECORD_IAB_TCF_PURPOSE1_CONSENT]
                CONSENT_RECORD_VALUE_TRUE.equals(tcfPurpose1Consent, ignoreCase = true)
            } else {
                true
            }
        }

        return false
    }

    @JvmName("isSellOptedOut")
    fun isSellOptedOut(): Boolean {
        // Only optedOut counts as opted out; optedIn or a missing key gives false.
        if (consentRecordMap.containsKey(CONSENT_RECORD_SELL_PERSONAL_INFORMATION)) {
            return consentRecordMap[CONSENT_RECORD_SELL_PERSONAL_INFORMATION].equals(CONSENT_RECORD_VALUE_OPTED_OUT, ignoreCase = true)
        }

        return false
    }

    @JvmName("isUSUser")
    fun isUSUser(): Boolean {
        // Either CCPA or US, in any case, marks a US user: "us" gives true and "GDPR" gives false.
        if (consentRecordMap.containsKey(CONSENT_RECORD_JURISDICTION_TYPE)) {
            val jurisdictionValue = consentRecordMap[CONSENT_RECORD_JURISDICTION_TYPE]
            return jurisdictionValue.equals(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA, ignoreCase = true)
                    || jurisdictionValue.equals(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US, ignoreCase = true)
        }

        return false
    }

    /**
     * Returns the backing map itself, so it reflects exactly what the getters read.
     */
    fun toMap(): Map<String, String> {
        return consentRecordMap
    }

    /**
     * Holds the key names and the values the predicates match; this class does not read the state
     * codes.
     */
    companion object {
        const val CONSENT_RECORD_GPP = "gpp"
        const val CONSENT_RECORD_GPP_SID = "gppSid"
        const val CONSENT_RECORD_IAB = "iab"
        const val CONSENT_RECORD_IAB_CCPA = "iabCCPA"
        const val CONSENT_RECORD_IAB_TCF_PURPOSE1_CONSENT: String = "iabTcfPurpose1Consent"
        const val CONSENT_RECORD_JURISDICTION_TYPE = "jurisdictionType"
        const val CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA: String = "CCPA"
        const val CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US: String = "US"
        const val CONSENT_RECORD_SELL_PERSONAL_INFORMATION = "sellPersonalInformation"
        const val CONSENT_RECORD_STATE = "state"
        const val CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED: String = "thirdPartyContentEmbed"

        const val CONSENT_RECORD_STATE_VALUE_CA: String = "CA"
        const val CONSENT_RECORD_STATE_VALUE_CO: String = "CO"
        const val CONSENT_RECORD_STATE_VALUE_CT: String = "CT"
        const val CONSENT_RECORD_STATE_VALUE_UT: String = "UT"
        const val CONSENT_RECORD_STATE_VALUE_VA: String = "VA"
        const val CONSENT_RECORD_STATE_VALUE_WA: String = "WA"

        const val CONSENT_RECORD_VALUE_OPTED_IN = "optedIn"
        const val CONSENT_RECORD_VALUE_OPTED_OUT = "optedOut"
        const val CONSENT_RECORD_VALUE_TRUE: String = "true"
    }
}
