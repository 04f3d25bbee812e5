/*
 * Keeps the comScore consent label in step with the privacy consent record. At construction it
 * registers as a consent listener, so each change runs onConsentChanged, then
 * notifyConsentChanged, then notifyComScore. That call either tries to start comScore or writes a
 * cs_ucfr persistent label built by getComscoreConsentFromConsentRecord. Each helper fetches the
 * current record from the manager again.
 */
package com.quatador.mobile.analytics

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.comscore.Configuration
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.ICurrentAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import java.util.HashMap

class PrivacyConsentProvider(private val context: Context) : ICurrentAccountConsentListener {

    private val configUnavailableMessage = "comScore_publisherConfig_not_available"

    init {
        getPrivacyTrapsManager(context).registerConsentListener(this)
    }

    @VisibleForTesting
    val comscoreConfiguration: Configuration
        get() = com.comscore.Analytics.getConfiguration()

    fun getConsentRecord(): Map<String, String>? {
        return getPrivacyTrapsManager(context).getCurrentConsentRecord().toMap()
    }

    fun getPrivacyTrapsManager(context: Context): IPrivacyTrapsManager {
        return PrivacyTrapsManager.with(context)
    }

    fun isGdprJurisdiction() : Boolean {
        return getPrivacyTrapsManager(context).getCurrentConsentRecord().isGDPR()
    }

    fun isSellInformationOptedOut() : Boolean {
        return getPrivacyTrapsManager(context).getCurrentConsentRecord().isSellOptedOut()
    }

    @VisibleForTesting
    internal fun isUSUser(consentRecords : Map<String, String>?): Boolean {
        // A null map, a missing key or any value other than CCPA or US, compared ignoring case,
        // counts as non-US.
        if (consentRecords != null && consentRecords.containsKey("jurisdictionType")) {
            val jurisdictionType = consentRecords["jurisdictionType"]
            return jurisdictionType.equals("CCPA", ignoreCase = true) ||
                    jurisdictionType.equals("US", ignoreCase = true)
        }
        return false
    }

    internal fun getComscoreConsentFromConsentRecord(): String {
        var comscoreConsentString: String
        val consentRecords = getConsentRecord()

        // Branch order matters: for a US user the sell opt-out is checked before the
        // sellPersonalInformation key, so an opt-out gives "0" even if the map says optedIn.
        // Example: not GDPR, jurisdictionType "ccpa", not opted out and sellPersonalInformation
        // "OptedIn" gives "1"; jurisdictionType "EU" outside GDPR gives "".
        comscoreConsentString = when {
            consentRecords.isNullOrEmpty() -> {
                "0"
            }
            !isGdprJurisdiction() -> {
                when {
                    !isUSUser(consentRecords) -> {
                        ""
                    }
                    isSellInformationOptedOut() -> {
                        "0"
                    }
                    consentRecords.containsKey("sellPersonalInformation") && consentRecords["sellPersonalInformation"].equals("optedIn", ignoreCase = true)-> {
                        "1"
                    }
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                (if (IABConsentRecord.getComScoreConsent(consentRecords)) { "1" } else { "0" })
            }
        }
        return comscoreConsentString
    }

    @VisibleForTesting
    fun notifyComScore(consentRecord: ConsentRecord?) {
        // Until comScore is initialized no label is written; a consent change only tries to start
        // it, and only when enableComscore was requested and Analytics is initialized.
        if (!Analytics.comScoreInitialized) {
            if (Analytics.isFeatureEnabledForComScore && Analytics.isInitialized()) {
                Analytics.enableComscore()
            }
            //If comscore already initialized, notify if consent changes in session
        } else {
            val publisherConfig = comscoreConfiguration.getPublisherConfiguration("YOUR_COMSCORE_PUBLISHER_ID")
            if (publisherConfig == null) {
                // Without the publisher configuration the change is reported as a telemetry event
                // and the label stays as it was.
                OathAnalytics.logTelemetryEvent(configUnavailableMessage, null, false)
                return
            }

            // The argument matters only for its null check: null gives "0", and otherwise the
            // label comes from the manager's current record, not from the object passed in.
            val consentString = if (consentRecord != null) getComscoreConsentFromConsentRecord() else "0"

            val consentMap = HashMap<String, String>()
            consentMap["cs_ucfr"] = consentString
            publisherConfig.addPersistentLabels(consentMap)
            com.comscore.Analytics.notifyHiddenEvent()
        }
    }

    companion object

    fun notifyConsentChanged(consentRecord: ConsentRecord?) {
        notifyComScore(consentRecord)
    }

    override fun onConsentChanged(consentRecord: ConsentRecord?) {
        notifyConsentChanged(consentRecord)
    }

}
