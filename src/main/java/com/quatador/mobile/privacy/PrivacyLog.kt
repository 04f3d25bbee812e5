/*
 * PrivacyLog holds one process-wide Logger and the list of privacy event names, and builds the
 * parameters for each event. A caller gets a new Helper from with(), chains setters that fill its
 * string map, then ends the chain with logEvent or logTelemetry, which pass that same map to the
 * logger. Until initLogger has stored a non-null logger, both ending calls return without doing
 * anything. logEvent also adds debug identifiers and the device locale, so it needs a Context;
 * logTelemetry sends only what the setters wrote.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting

/**
 * Serves only as a namespace for Logger, Helper and the companion, because creating an instance
 * always fails in init.
 */
class PrivacyLog @VisibleForTesting constructor() {

    /**
     * Both callbacks receive the event name and the Helper's own mutable map, not a copy, and
     * either argument may be null.
     */
    interface Logger {
        fun logEvent(eventName: String?, eventParams: MutableMap<String, String?>?)
        fun logTelemetry(eventName: String?, eventParams: MutableMap<String, String?>?)
    }

    init {
        // Any attempt to construct PrivacyLog ends here with UnsupportedOperationException.
        throw UnsupportedOperationException()
    }

    /**
     * A single-use parameter builder in which each setter writes one or two keys and returns this
     * so calls can be chained. Writing the same key again replaces the earlier value, because the
     * backing map is a HashMap.
     */
    class Helper {
        companion object

        private val params = hashMapOf<String, String?>()

        /**
         * Returns the live map itself, so a reader sees later setter calls and any values logEvent
         * adds.
         */
        internal val eventParams: MutableMap<String, String?>
            get() = params

        internal fun uri(stringUri: String): Helper {
            params["uri"] = stringUri
            return this
        }

        internal fun dashboardUri(dashboardUri: Uri): Helper {
            params["dashboard_uri"] = dashboardUri.toString()
            return this
        }

        internal fun trapUri(trapUri: Uri): Helper {
            params["trap_uri"] = trapUri.toString()
            return this
        }

        internal fun response(response: String): Helper {
            params["response"] = response
            return this
        }

        /**
         * Stored as a decimal string, so 404 becomes "404", and it is kept apart from the "ecode"
         * key written by errorCode.
         */
        internal fun responseCode(responseCode: Int): Helper {
            params["response_code"] = responseCode.toString()
            return this
        }

        internal fun duration(duration: Long): Helper {
            params["duration"] = duration.toString()
            return this
        }

        internal fun errorCode(errorCode: Int): Helper {
            params["ecode"] = errorCode.toString()
            return this
        }

        /**
         * The same message is stored under two keys, and a null message is stored as a null value
         * under both.
         */
        internal fun errorMessage(errorMessage: String?): Helper {
            params["error_message"] = errorMessage
            params["error_desc"] = errorMessage
            return this
        }

        /**
         * The check ignores case and keeps the caller's spelling, so "DEVICE" is logged as
         * "DEVICE", while null or any other value is logged as "user".
         */
        internal fun guid(guid: String?): Helper {
            // Only the device guid is logged as is; any user guid is reported as "user"
            params["guid"] = if ("device".equals(guid, ignoreCase = true)) {
                guid
            } else {
                "user"
            }
            return this
        }

        internal fun partnerConsentPageUri(partnerConsentUri: Uri): Helper {
            params.put("partner_consent_page_uri", partnerConsentUri.toString())
            return this
        }

        internal fun gucCookie(gucCookie: String): Helper {
            params["guc_cookie"] = gucCookie
            return this
        }

        internal fun doNotSellUri(doNotSellUri: Uri): Helper {
            params["do_not_sell_uri"] = doNotSellUri.toString()
            return this
        }

        internal fun caPrivacyNoticeUri(uri: Uri): Helper {
            params["ca_privacy_notice_uri"] = uri.toString()
            return this
        }

        internal fun yourPrivacyChoicesUri(uri: Uri): Helper {
            params["your_privacy_choices_uri"] = uri.toString()
            return this
        }

        /**
         * Returns quietly when the context is null or no logger is set, so callers need not check
         * either.
         */
        fun logEvent(context: Context?, eventName: String?) {
            if (context == null || !isLoggerSet()) {
                return
            }

            // putAll replaces any caller-set value whose key matches an identifier key, and
            // calling logEvent again on the same Helper merges the identifiers once more.
            params.putAll(Identifiers.getDebugIdentifiers(context))
            params.put(Stub.Request.DEVICE_LOCALE, Identifiers.locale)

            logger?.logEvent(eventName, params)
        }

        /**
         * Unlike logEvent, this needs no Context and adds neither identifiers nor locale.
         */
        fun logTelemetry(eventName: String?) {
            if (!isLoggerSet()) {
                return
            }
            logger?.logTelemetry(eventName, params)
        }
    }

    companion object {
        const val PRIVACY_VO_ACOOKIE_PROMOTED_TO_V1 = "privacy_v0_acookie_promoted_to_v1"
        const val PRIVACY_VO_ACOOKIE_PROMOTED_APP_ACT_EVENT = "app_act_acookie_promoted"
        const val PRIVACY_VO_ACOOKIE_WITHOUT_BID = "privacy_v0_acookie_without_bid"
        const val PRIVACY_VO_ACOOKIE_WITH_BID = "privacy_v0_acookie_with_bid"

        const val FETCH_TRAPS_SUCCESS = "privacy_fetch_trap_success"
        const val FETCH_TRAPS_FAILURE = "privacy_fetch_trap_failure"
        const val DISMISS_TRAP = "privacy_dismiss_trap"
        const val DISMISS_TRAP_SAVE_GUC = "privacy_dismiss_trap_save_guc"
        const val NETWORK_SUCCESS = "privacy_network_success"
        const val NETWORK_FAILURE = "privacy_network_failure"
        const val AGENT_AUTHENTICATION_SUCCESS = "privacy_agent_authentication_success"
        const val AGENT_AUTHENTICATION_FAILURE = "privacy_agent_authentication_failure"
        const val AGENT_AUTHENTICATION_KEY_NOT_GENERATED = "privacy_agent_authentication_key_not_generated"
        const val DASHBOARD_SUCCESS = "privacy_dashboard_success"
        const val DASHBOARD_FAILURE = "privacy_dashboard_failure"
        const val FETCH_EECC_CONSENT_PAGE_SUCCESS = "privacy_fetch_eecc_consent_page_success"
        const val FETCH_EECC_CONSENT_PAGE_FAILURE = "privacy_fetch_eecc_consent_page_failure"
        const val FETCH_EECC_CONSENT_PAGE_INITIATED = "privacy_fetch_eecc_consent_page_initiated"
        const val FETCH_PCE_CONSENT_PAGE_SUCCESS = "privacy_fetch_pce_consent_page_success"
        const val FETCH_PCE_CONSENT_PAGE_FAILURE = "privacy_fetch_pce_consent_page_failure"
        const val FETCH_PCE_CONSENT_PAGE_INITIATED = "privacy_fetch_pce_consent_page_initiated"
        const val FETCH_MAIL_CONSENTS_PAGE_SUCCESS = "privacy_fetch_mail_consents_page_success"
        const val FETCH_MAIL_CONSENTS_PAGE_FAILURE = "privacy_fetch_mail_consents_page_failure"
        const val FETCH_MAIL_CONSENTS_PAGE_INITIATED = "privacy_fetch_mail_consents_page_initiated"
        const val FETCH_LEGAL_LINKS = "privacy_fetch_legal_links"
        const val FETCH_LEGAL_LINKS_SUCCESS = "privacy_fetch_legal_links_success"
        const val PREPARE_DASHBOARD = "privacy_prepare_dashboard"
        const val DPOP_CREATE_FAILURE = "privacy_dpop_create_failure"
        const val PRIVACY_LINK_FLOW_DISMISSED = "privacy_privacy_link_flow_dismissed"
        const val PRIVACY_LINK_FLOW_DISMISSED_INTERNAL = "privacy_privacy_link_flow_dismissed_internal"
        const val PREPARE_DO_NOT_SELL_LINK = "privacy_prepare_do_not_sell_link"
        const val PREPARE_DO_NOT_SELL_LINK_SUCCESS = "privacy_prepare_do_not_sell_link_success"
        const val PREPARE_DO_NOT_SELL_LINK_FAILURE = "privacy_prepare_do_not_sell_link_failure"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK = "privacy_prepare_ca_privacy_notice_link"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK_SUCCESS = "privacy_prepare_ca_privacy_notice_link_success"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK_FAILURE = "privacy_prepare_ca_privacy_notice_link_failure"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK = "privacy_prepare_your_privacy_choices_link"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_SUCCESS = "privacy_prepare_your_privacy_choices_link_success"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_FAILURE = "privacy_prepare_your_privacy_choices_link_failure"
        const val FETCH_CONSENT_RECORD_SUCCESS = "privacy_fetch_consent_record_success"
        const val FETCH_CONSENT_RECORD_FAILURE = "privacy_fetch_consent_record_failure"
        const val ENCRYPTED_SHAREDPREFS_CREATE_FAILURE = "privacy_encrypted_sharedprefs_create_failure"
        const val ANDROID_ID_ERROR = "privacy_andid_error"
        const val AMAZON_AD_ID_ERROR = "privacy_amzfaid_error"
        const val GOOGLE_AD_ID_ERROR = "privacy_gpaid_error"
        const val ADS_ID_CHANGE = "privacy_ads_id_changed"
        const val CACHED_TRAP_EXISTS = "privacy_cached_trap_exists"
        const val CACHED_TRAP_EXPIRED = "privacy_cached_trap_expired"
        const val CACHED_CONSENT_RECORD_NOT_EXISTS = "privacy_cached_consent_record_not_exists"
        const val CACHED_CONSENT_RECORD_EXPIRED = "privacy_cached_consent_record_expired"
        const val CACHED_CONSENT_RECORD_ERROR = "privacy_cached_consent_record_error"
        const val INVALID_CONSENT_RECORD_VALUE = "privacy_invalid_consent_record_value"
        const val GET_APP_NAME_ERROR = "privacy_get_app_name_error"
        const val CLEAR_CACHED_TRAPS = "privacy_clear_cached_trap"
        const val PCE_CONSENT_OPTIN_INITIATED = "privacy_pce_consent_optin_initiated"
        const val PCE_CONSENT_OPTIN_SUCCESS = "privacy_pce_consent_optin_success"
        const val PCE_CONSENT_OPTIN_FAILURE = "privacy_pce_consent_optin_failure"

        /**
         * Shared by every Helper. initLogger writes it at most once with a non-null value, and
         * Helper reads it when an event is ended.
         */
        private var logger: Logger? = null

        @JvmStatic
        private fun isLoggerSet(): Boolean {
            return logger != null
        }

        @Synchronized
        @JvmStatic
        fun initLogger(logger: Logger?) {
            if (!isLoggerSet()) {
                Companion.logger = logger
            } else if (isLoggerSet() && PrivacyUtils.isDebugBuild()) {
                // Throw exception on debug builds
                throw IllegalStateException("You can init logger only once!")
            }
        }

        /**
         * A fresh Helper for each event keeps parameters from one event out of the next.
         */
        @JvmStatic
        fun with(): Helper {
            return Helper()
        }
    }
}
