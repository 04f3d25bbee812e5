/*
 * Builds privacy-related web links for an optional account and delivers each result asynchronously
 * through the request's callback. These include the privacy dashboard, consent pages, notice
 * links, choices links and legal links. Public companion functions delegate to one lazily created
 * shared instance, and its generate and run methods each post a task to PrivacyThreadPoolUtil. A
 * typical task makes sure a fresh consent record is cached, may throw from a show-check, posts an
 * identifier map to the device session endpoint and passes the JSON reply to a
 * PrivacySession.Response builder. The shared state is the singleton and its set of registered
 * PrivacyClient objects, whose identifiers getAllIdentifiers merges into the request body. Task
 * failures go to callback.failure instead of being thrown, and the generate methods also log a
 * failure event.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.io.IOException
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

/**
 * Manages communication with the privacy APIs, device identifiers and privacy dashboard
 * interactions
 */
@OpenForTesting
class PrivacyManager {
    /**
     * Registered clients whose identifiers getClientIdentifiers merges. The init block replaces
     * the initial set before the instance is used.
     */
    private var privacyClients: MutableSet<PrivacyClient>? = LinkedHashSet()

    /**
     * CopyOnWriteArraySet keeps insertion order and lets getClientIdentifiers iterate a snapshot
     * while addPrivacyClient adds from a pool thread, without a ConcurrentModificationException.
     */
    init {
        privacyClients = CopyOnWriteArraySet()
    }

    /**
     * Posts the identifier map as a JSON body to DEVICE_SESSION_ENDPOINT and returns the parsed
     * reply. Every generate method except the legal-links path builds its response from this JSON.
     * It blocks on the network, so it is only called inside pool tasks.
     */
    @WorkerThread
    @Throws(Exception::class)
    private fun requestDeviceSession(
        context: Context,
        account: IPrivacyAccount?,
        deviceIdentifiers: Map<String, String?>
    ): JSONObject {
        var authHeaders: Map<String, String>? = null
        // Without agent authentication, authHeaders stays null and the post is sent with no extra
        // headers.
        if (AgentAuthHelper.isEligibleForAgentAuthentication(context)) {
            val privacyTrapsManager = PrivacyTrapsManager.getInstance(context)
            // The token refresh has to finish before the headers are read, so that
            // getDeviceSessionRequestHeader builds them from the refreshed state.
            if (AgentAuthHelper.isDPoPAccessTokenRefreshRequired(context)) {
                privacyTrapsManager.makeCookieIssuanceRequest(account)
            }
            authHeaders = AgentAuthHelper.getDeviceSessionRequestHeader(context)
        }
        // A null reply becomes an IOException, so callers handle it in the same catch that reports
        // callback.failure.
        return NetworkManager.executeJsonPostLegacy(
            DEVICE_SESSION_ENDPOINT, authHeaders,
            JSONObject(deviceIdentifiers)
        ) ?: throw IOException("Empty device session response")
    }

    /**
     * Brings the consent record up to date and, on TV apps only, fetches legal links before
     * building the dashboard response from the device session JSON. Network and parse errors
     * propagate to generatePrivacyDashboardLink.
     */
    @WorkerThread
    @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
    private fun buildDashboardResponse(
        deviceSessionJSONObject: JSONObject,
        request: PrivacySession.Request
    ): PrivacySession.Response {
        // The same pattern appears in every task. Because of short-circuiting,
        // refreshConsentRecord is consulted only when a record is already cached. A missing
        // record, or a cached one that needs refreshing, triggers a fetch; otherwise the cached
        // record is used as is.
        if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
            || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)
        ) {
            val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                request.context
            )
            privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
        }
        // Off TV apps, legalLinksResponse is null and the builder receives null for it.
        val legalLinksResponse =
            if (PrivacyUtils.isTVApp(request.context)) fetchLegalLinks(request.context, request.privacyAccount) else null
        return PrivacySession.Response.buildPrivacyDashboardResponse(deviceSessionJSONObject, legalLinksResponse, request)
    }

    /**
     * Makes no device session request. After the consent record is current, the task only decides
     * whether the link may be shown and then returns a prebuilt response.
     */
    private fun runATTCAPrivacyNoticeLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                    request.context
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // check throws IllegalStateException with this message when the link must not be
                // shown. The catch below turns that into callback.failure, so callers get a
                // failure rather than an empty success.
                check(privacyTrapsManager.shouldShowATTLinks(
                    request.privacyAccount,
                    request.brand
                )) { "Should not show AT&T CA privacy notice link" }
                val response = PrivacySession.Response.buildATTCAPrivacyNoticeLink()
                // With a null callback, the result and any failure are dropped without notice.
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Follows the same flow as runATTCAPrivacyNoticeLink, but the gate is shouldShowWALinks, which
     * takes only the account and not the brand.
     */
    private fun runWAConsumerHealthPolicyLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                    request.context
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // A false result becomes an IllegalStateException, which is reported through
                // callback.failure.
                check(privacyTrapsManager.shouldShowWALinks(request.privacyAccount)) { "Should not show WA consumer health privacy policy link" }
                val response = PrivacySession.Response.buildWAConsumerHealthPrivacyPolicyLink()
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Follows the same flow as runATTCAPrivacyNoticeLink and uses the same brand-based gate. Only
     * the failure message and the response builder differ.
     */
    private fun runYourATTPrivacyChoicesLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                    request.context
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The gate is identical to the one in runATTCAPrivacyNoticeLink, so both links are
                // allowed or denied together for the same account and brand.
                check(privacyTrapsManager.shouldShowATTLinks(
                    request.privacyAccount,
                    request.brand
                )) { "Should not show your AT&T privacy choices link" }
                val response = PrivacySession.Response.buildYourATTPrivacyChoicesLink()
                request.callback?.success(response)
            } catch (e: Exception) {
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Registration runs on the pool rather than inline, so a client may not yet be in the set when
     * registerClient returns. The set ignores a client that is already present.
     */
    @WorkerThread
    internal fun addPrivacyClient(privacyClient: PrivacyClient) {
        // Adds to the shared instance's set rather than this instance's set. The two are the same
        // object whenever this method is reached through registerClient.
        PrivacyThreadPoolUtil.execute { sharedInstance.privacyClients?.add(privacyClient) }
    }

    /**
     * Gates the CA notice link on the consent record, then requests a device session and builds
     * the link from it. Each exception type logs the same failure event and forwards the exception
     * to callback.failure.
     */
    fun generateCAPrivacyNoticeLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_ca_privacy_notice_link")
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                    request.context
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The gate runs before any device session request, so a denied link costs no
                // network post.
                check(privacyTrapsManager.shouldShowCAPrivacyNoticeLink(request.privacyAccount)) { "Should not show CA privacy notice link" }
                // Unlike the other generate methods, this one takes its identifiers from
                // PrivacyUtils.getAllIdentifiers rather than this class's getAllIdentifiers.
                val identifiers = PrivacyUtils.getAllIdentifiers(request)
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                val response = PrivacySession.Response.buildCAPrivacyNoticeLinkResponse(
                    deviceSessionResponse,
                    request
                )
                // The success event is logged only when the built response carries a URI. The
                // callback is still called with success either way.
                val caPrivacyNoticeUri = response.uri
                if (caPrivacyNoticeUri != null) {
                    PrivacyLog.with()
                        .caPrivacyNoticeUri(caPrivacyNoticeUri)
                        .logEvent(
                            request.context,
                            "privacy_prepare_ca_privacy_notice_link_success"
                        )
                }
                request.callback?.success(response)
            } catch (e: IllegalStateException) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_ca_privacy_notice_link_failure"
                )
                request.callback?.failure(e)
            } catch (e: JSONException) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_ca_privacy_notice_link_failure"
                )
                request.callback?.failure(e)
            } catch (e: IOException) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_ca_privacy_notice_link_failure"
                )
                request.callback?.failure(e)
            } catch (e: NetworkManager.NetworkException) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_ca_privacy_notice_link_failure"
                )
                request.callback?.failure(e)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_ca_privacy_notice_link_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Requests the device session before refreshing the consent record, which is the reverse of
     * the CA and choices flows. As a result, a failed device session request skips the consent
     * fetch entirely.
     */
    fun generateDoNotSellLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_prepare_do_not_sell_link")
                val identifiers = getAllIdentifiers(
                    request
                )
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                        request.context
                    )
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // As in buildDashboardResponse, legal links are fetched only on TV apps; otherwise
                // null is passed.
                val legalLinksResponse =
                    if (PrivacyUtils.isTVApp(request.context)) fetchLegalLinks(request.context, request.privacyAccount) else null
                val response = PrivacySession.Response.buildDoNotSellLinkResponse(deviceSessionResponse, legalLinksResponse, request)
                val uri = response.uri
                if (uri != null) {
                    PrivacyLog.with()
                        .doNotSellUri(uri)
                        .logEvent(
                            request.context,
                            "privacy_prepare_do_not_sell_link_success"
                        )
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_do_not_sell_link_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Builds the EECC consent page response from a fresh device session after bringing the consent
     * record up to date. Both the initiated and success events are logged unconditionally.
     */
    fun generateEECCConsentLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_fetch_eecc_consent_page_initiated")
                val identifiers = getAllIdentifiers(
                    request
                )
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                        request.context
                    )
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The response builder runs after the consent fetch, so it can rely on the cached
                // record being current.
                val eeccConsentResponse =
                    PrivacySession.Response.buildElectronicCommunicationCodePageResponse(deviceSessionResponse, request)
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_fetch_eecc_consent_page_success")
                request.callback?.success(eeccConsentResponse)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context, "privacy_fetch_eecc_consent_page_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Follows the same flow as generateEECCConsentLink but builds the mail consents page response
     * and logs under mail consent event names.
     */
    fun generateMailConsentsLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_fetch_mail_consents_page_initiated")
                val identifiers = getAllIdentifiers(
                    request
                )
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                        request.context
                    )
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val mailConsentResponse =
                    PrivacySession.Response.buildMailConsentsPageResponse(deviceSessionResponse, request)
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_fetch_mail_consents_page_success")
                request.callback?.success(mailConsentResponse)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context, "privacy_fetch_mail_consents_page_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Follows the same flow as generateEECCConsentLink for the partner consent page, but logs
     * success only when the response has a URI.
     */
    fun generatePartnerConsentLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_fetch_pce_consent_page_initiated")
                val identifiers = getAllIdentifiers(
                    request
                )
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                        request.context
                    )
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                val pceConsentResponse =
                    PrivacySession.Response.buildPartnerConsentPageResponse(deviceSessionResponse, request)
                // A null URI skips the success log, but callback.success is still called.
                val uri = pceConsentResponse.uri
                if (uri != null) {
                    PrivacyLog.with()
                        .partnerConsentPageUri(uri)
                        .logEvent(
                            request.context, "privacy_fetch_pce_consent_page_success"
                        )
                }
                request.callback?.success(pceConsentResponse)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context, "privacy_fetch_pce_consent_page_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Delegates to buildDashboardResponse after obtaining the device session. Any exception,
     * including the IOException for an empty reply, ends in the dashboard failure event and
     * callback.failure.
     */
    fun generatePrivacyDashboardLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with().logEvent(request.context, "privacy_prepare_dashboard")
                val identifiers = getAllIdentifiers(
                    request
                )
                // The device session request runs first, so buildDashboardResponse refreshes the
                // consent record only after a device session has been obtained.
                val response = buildDashboardResponse(
                    requestDeviceSession(
                        request.context,
                        request.privacyAccount, identifiers
                    ), request
                )
                val dashboardLink = response.uri
                if (dashboardLink != null) {
                    PrivacyLog.with()
                        .dashboardUri(dashboardLink)
                        .logEvent(request.context, "privacy_dashboard_success")
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message)
                    .logEvent(request.context, "privacy_dashboard_failure")
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Requires a current consent record before the gate, because the gate reads the US flag and
     * state from the cached record for this account's GUID.
     */
    fun generateYourPrivacyChoicesLink(request: PrivacySession.Request) {
        PrivacyThreadPoolUtil.execute {
            try {
                PrivacyLog.with()
                    .logEvent(request.context, "privacy_prepare_your_privacy_choices_link")
                val privacyTrapsManager = PrivacyTrapsManager.getInstance(
                    request.context
                )
                if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                    || PrivacyCache.refreshConsentRecord(
                        request.context,
                        request.privacyAccount
                    )
                ) {
                    privacyTrapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                }
                // The lookup uses the GUID that PrivacyCache returns for the account, so the
                // record fetched above is the one read here.
                val consentRecord =
                    privacyTrapsManager.getConsentRecordByGuid(PrivacyCache.getGuid(request.privacyAccount))
                val isUSUser = consentRecord.isUSUser()
                val state = consentRecord.state
                // The device session request happens only after this gate passes. A denied link
                // therefore makes no network post and fails with IllegalStateException.
                check(privacyTrapsManager.shouldShowYourPrivacyChoicesLink(isUSUser, state)) { "Should not show your privacy choices link" }
                val identifiers = getAllIdentifiers(
                    request
                )
                val deviceSessionResponse = requestDeviceSession(
                    request.context,
                    request.privacyAccount, identifiers
                )
                // The consent state is passed to the builder as well, so the same record decides
                // both whether the link is shown and how it is built.
                val response =
                    PrivacySession.Response.buildYourPrivacyChoicesLinkResponse(deviceSessionResponse, request, state)
                val uri = response.uri
                if (uri != null) {
                    PrivacyLog.with()
                        .yourPrivacyChoicesUri(uri)
                        .logEvent(
                            request.context,
                            "privacy_prepare_your_privacy_choices_link_success"
                        )
                }
                request.callback?.success(response)
            } catch (e: Exception) {
                PrivacyLog.with().errorMessage(e.message).logEvent(
                    request.context,
                    "privacy_prepare_your_privacy_choices_link_failure"
                )
                request.callback?.failure(e)
            }
        }
    }

    /**
     * Merges identifiers into one map for the device session body. Later puts overwrite earlier
     * ones on duplicate keys. For example, a client value "1" and a device value "2" for the same
     * key end as "2".
     */
    @VisibleForTesting
    internal fun getAllIdentifiers(request: PrivacySession.Request): Map<String, String?> {
        val identifiers: MutableMap<String, String?> = HashMap()
        identifiers[Stub.Request.VERIFIER] = request.verifier
        // Client identifiers are added after the verifier, so a client key equal to
        // Stub.Request.VERIFIER would replace it.
        identifiers.putAll(getClientIdentifiers())
        identifiers.putAll(Identifiers.getDeviceIdentifiers(request.context))
        identifiers.putAll(Identifiers.getDebugIdentifiers(request.context))
        // The application source is written after all merged maps, so none of them can override
        // it.
        identifiers[Stub.Request.APPLICATION_SOURCE] = request.applicationSource
        // The removal runs after every merge, so a "bcookie" entry from any source never reaches
        // the request.
        identifiers.remove("bcookie")
        // Falls back to an empty string when the provider, the cookie or its A1 value is missing,
        // so the key is always present in the map.
        identifiers[Stub.Request.A1COOKIE] =
            ACookieProvider.getInstance(
                request.context
            )?.getACookie()?.a1CookieHttpCookie?.value ?: ""
        return identifiers
    }

    companion object {
        /**
         * Boolean flag controlling background consent record refresh fallback
         */
        const val OATH_PRIVACY_CONSENT_BACKGROUND_REFRESH_ENABLE: String =
            "oath_privacy_consent_background_refresh_enable"

        /**
         * Boolean flag controlling RBI privacy dashboard display
         */
        const val OATH_PRIVACY_DASHBOARD_ENABLE: String = "oath_privacy_dashboard_enable"

        /**
         * Boolean flag controlling RBI do not sell link display
         */
        const val OATH_PRIVACY_DO_NOT_SELL_LINK_ENABLE: String = "oath_privacy_do_not_sell_link_enable"

        /**
         * Boolean flag controlling whether updated label display for Term of Service and Privacy Policy
         */
        const val OATH_PRIVACY_SHOW_UPDATED_LABEL_FOR_TOS_AND_PRIVACY: String =
            "oath_privacy_show_updated_label"

        /**
         * The only target of requestDeviceSession's JSON post.
         */
        @VisibleForTesting
        internal const val DEVICE_SESSION_ENDPOINT =
            "https://api.login.example/oauth2/device_session"

        /**
         * Brand value for AT&T
         */
        const val BRAND_ATT: String = "att"
        /**
         * fetchLegalLinks uses this as its base and appends a locale query parameter.
         */
        const val LEGAL_LINKS_ENDPOINT = "https://api.login.example/api/v1/legal/links"

        /**
         * Returns the text used for the CA Privacy Notice link
         *
         * @param context the context
         * @return the text for the ca privacy notice link
         */
        @kotlin.Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getCAPrivacyNoticeLinkText(context: Context): String {
            return context.getString(R.string.ca_privacy_notice)
        }

        /**
         * Returns the text used for the Your Privacy Choices link
         *
         * @param context the context
         * @return the text for the your privacy choices link
         */
        @kotlin.Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getYourPrivacyChoicesLinkText(context: Context): String {
            return context.getString(R.string.your_privacy_choices)
        }

        /**
         * Uses the cookie settings text when the cached consent record places the account under
         * GDPR jurisdiction. Otherwise it falls back to the single-argument overload and its
         * remote-config text.
         */
        @kotlin.Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getPrivacyDashboardLinkText(context: Context, privacyAccount: IPrivacyAccount?): String {
            return if (PrivacyCache.isGdprJurisdictionFromConsentRecord(context, privacyAccount)) {
                context.getString(R.string.privacy_cookie_settings)
            } else {
                getPrivacyDashboardLinkText(context)
            }
        }

        /**
         * Returns the text used for the Your Privacy Controls link
         *
         * @param context the context
         * @return the text for the your privacy controls link
         */
        @kotlin.Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @JvmStatic
        fun getPrivacyDashboardLinkText(context: Context): String {
            // TextUtils.isEmpty treats both null and "" as empty, so either value from remote
            // config falls back to the bundled your_privacy_controls string.
            var privacyDashboardLinkText =
                PrivacyRemoteConfigManager.getPrivacyDashboardLinkText(context)
            if (TextUtils.isEmpty(privacyDashboardLinkText)) {
                privacyDashboardLinkText = context.getString(R.string.your_privacy_controls)
            }
            return privacyDashboardLinkText
        }

        /**
         * Double-checked lazy singleton. The volatile instance makes a fully built manager visible
         * across threads, and locking on the companion object ensures only one is created. After
         * shutdown clears it, the next access builds a new manager with no registered clients.
         */
        @JvmStatic
        @VisibleForTesting
        private val sharedInstance: PrivacyManager
            get() = instance ?: synchronized(this) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from replacing an instance another thread just created.
                instance ?: PrivacyManager().also { instance = it }
            }

        /**
         * Merges the identifier maps of all registered clients in registration order. Later
         * clients win on duplicate keys, clients with null identifiers are skipped, and with no
         * clients the result is an empty map.
         */
        @JvmStatic
        internal fun getClientIdentifiers(): Map<String, String> {
            val privacyClients = sharedInstance.privacyClients
            val identifiers: MutableMap<String, String> = HashMap()
            if (privacyClients != null) {
                for (client in privacyClients) {
                    // Iteration works on the set's snapshot, so a client registered during this
                    // loop is not seen until the next call.
                    client.identifiers?.let { identifiers.putAll(it) }
                }
            }
            return identifiers
        }

        /**
         * Returns the remote-config do-not-sell text, falling back to the bundled string when it
         * is null or empty.
         */
        @JvmStatic
        @kotlin.Deprecated("")
        fun getDoNotSellLinkText(context: Context): String {
            var doNotSellLinkText = PrivacyRemoteConfigManager.getDoNotSellLinkText(context)
            if (TextUtils.isEmpty(doNotSellLinkText)) {
                doNotSellLinkText =
                    context.getString(R.string.do_not_sell_my_personal_info_link)
            }
            return doNotSellLinkText
        }

        /**
         * Resolves the three progress strings for the given locale through
         * PrivacyUtils.getStringByLocale, rather than for the context's current locale, and
         * bundles them into one value.
         */
        @JvmStatic
        fun getPCEConsentProgressText(
            context: Context,
            locale: Locale
        ): PCEConsentProgressText {
            val title =
                PrivacyUtils.getStringByLocale(context, locale, R.string.pce_consent_progress_title)
            val description = PrivacyUtils.getStringByLocale(
                context,
                locale,
                R.string.pce_consent_progress_description
            )
            val footer = PrivacyUtils.getStringByLocale(
                context,
                locale,
                R.string.pce_consent_progress_footer
            )
            return PCEConsentProgressText(title, description, footer)
        }

        /**
         * Prepare the URL for the user's privacy dashboard. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun prepareDashboard(request: PrivacySession.Request) {
            // Returns at once; the work runs on the privacy pool and the result arrives through
            // request.callback.
            sharedInstance.generatePrivacyDashboardLink(request)
        }

        /**
         * Registers a [PrivacyClient] whose identifiers are added to privacy requests.
         *
         * @param privacyClient impl to fetch identifiers
         * @see PrivacyClient
         */
        @JvmStatic
        fun registerClient(privacyClient: PrivacyClient) {
            // The client is added asynchronously on the pool, so requests started right after this
            // call may not include its identifiers.
            sharedInstance.addPrivacyClient(privacyClient)
        }

        /**
         * Prepare the URL for the user's eecc consent page. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun prepareEECCConsentLink(request: PrivacySession.Request) {
            sharedInstance.generateEECCConsentLink(request)
        }

        /**
         * Prepare the URL for the user's mail consents page. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun prepareMailConsentsLink(request: PrivacySession.Request) {
            sharedInstance.generateMailConsentsLink(request)
        }

        /**
         * Prepare the URL for the user's pce consent page. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated page
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun preparePartnerConsentLink(request: PrivacySession.Request) {
            sharedInstance.generatePartnerConsentLink(request)
        }

        /**
         * Prepare the URL for the user's ca privacy notice. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun prepareCAPrivacyNoticeLink(request: PrivacySession.Request) {
            sharedInstance.generateCAPrivacyNoticeLink(request)
        }

        /**
         * Library-group entry point for the ATT CA notice link. It runs the consent gate only and
         * makes no device session request.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareATTCAPrivacyNoticeLink(request: PrivacySession.Request) {
            sharedInstance.runATTCAPrivacyNoticeLink(request)
        }

        /**
         * Prepare the URL for Your AT&T privacy choices. This will generate URL from predefined
         * partial URL
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareYourATTPrivacyChoicesLink(request: PrivacySession.Request) {
            sharedInstance.runYourATTPrivacyChoicesLink(request)
        }

        /**
         * Prepare the URL for WA consumer health privacy policy. This returns a predefined URL.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @kotlin.Deprecated("This API may be made internal in the future. Use privacy settings view instead.")
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun prepareWAConsumerHealthPrivacyPolicyLink(request: PrivacySession.Request) {
            sharedInstance.runWAConsumerHealthPolicyLink(request)
        }

        /**
         * Prepare the URL for the user's do not sell link. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @kotlin.Deprecated("")
        @JvmStatic
        fun prepareDoNotSellLink(request: PrivacySession.Request) {
            sharedInstance.generateDoNotSellLink(request)
        }

        /**
         * Prepare the URL for the user's your privacy choices link. This will generate a device session and
         * request the URL from the provided parameters. Note that the generated link
         * requires Javascript and therefore should be loaded in a capable WebView or Browser.
         *
         * @param request the callback with response
         * @see PrivacySession.Request.Builder
         */
        @JvmStatic
        fun prepareYourPrivacyChoicesLink(request: PrivacySession.Request) {
            sharedInstance.generateYourPrivacyChoicesLink(request)
        }

        /**
         * Fetches legal links on the pool and wraps them in a PrivacySession.Response. A null
         * parse result is reported as a JSONException, and other exceptions are logged and
         * forwarded to callback.failure.
         */
        @JvmStatic
        fun prepareLegalLinks(request: PrivacySession.Request) {
            PrivacyThreadPoolUtil.execute {
                try {
                    val legalLinksResponse =
                        fetchLegalLinks(request.context, request.privacyAccount)
                    // The explicit return@execute leaves only the pool lambda, so no success call
                    // follows a null response.
                    if (legalLinksResponse == null) {
                        request.callback?.failure(JSONException("Response is null"))
                        return@execute
                    }
                    val privacyResponse: PrivacySession.Response =
                        PrivacySession.Response.buildLegalLinksResponse(legalLinksResponse)
                    request.callback?.success(privacyResponse)
                } catch (e: Exception) {
                    PrivacyLog.with().errorMessage(e.message).logEvent(
                        request.context,
                        "privacy_prepare_do_not_sell_link_failure"
                    )
                    request.callback?.failure(e)
                }
            }
        }

        /**
         * Reads the cached consent record for the account's GUID, or a null GUID when there is no
         * account. It returns true only for US users on non-TV apps.
         */
        @JvmStatic
        fun shouldShowInterstitialPage(context: Context, privacyAccount: IPrivacyAccount?): Boolean {
            val isUSUser =
                PrivacyTrapsManager.getInstance(context).getConsentRecordByGuid(
                    privacyAccount?.getGUID()
                ).isUSUser()

            return (isUSUser && !PrivacyUtils.isTVApp(context))
        }

        /**
         * Provides identifier to fetch device cookies for an account GUID
         *
         * @param context the context
         * @param guid    GUID of the account
         * @return headers map with device cookie identifier
         */
        @JvmStatic
        fun getDeviceIdentifierHeaderForAccount(
            context: Context,
            guid: String?
        ): Map<String, String> {
            val headers: MutableMap<String, String> =
                HashMap()
            // The !! throws a NullPointerException when no ACookieProvider instance is available,
            // so callers get an exception rather than an empty map.
            val aCookieData = ACookieProvider.getInstance(
                context
            )!!.getACookieForAccount(guid)
            // The value joins the A1 and A3 cookie strings with a semicolon. For example, "p" and
            // "q" give "p;q".
            headers["x-device-identifiers"] =
                aCookieData.a1CookieString + ";" + aCookieData.a3CookieString
            return headers
        }

        /**
         * Passes the opt-in request, its optional params and the callback straight to
         * PrivacyTrapsManager for the given account. The callback receives the outcome.
         */
        @JvmStatic
        fun optInPCEConsent(
            applicationContext: Context,
            account: IPrivacyAccount?,
            params: JSONObject?,
            callback: InlineConsentCallback
        ) {
            PrivacyTrapsManager.getInstance(
                applicationContext
            ).executeOptInPCEConsentChangeRequest(
                account, callback, params
            )
        }

        @JvmStatic
        fun optInPCEConsentForCurrentAccount(
            applicationContext: Context,
            params: JSONObject?,
            callback: InlineConsentCallback
        ) {
            val pm = PrivacyTrapsManager.getInstance(applicationContext)
            // Uses the traps manager's current account rather than a caller-supplied one, and
            // otherwise behaves like optInPCEConsent.
            pm.executeOptInPCEConsentChangeRequest(pm.currentAccount, callback, params)
        }

        /**
         * Performs a blocking GET for legal links and parses the reply. Exceptions propagate
         * unlogged, so each caller logs and reports its own failure.
         */
        @JvmStatic
        @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
        internal fun fetchLegalLinks(context: Context, privacyAccount: IPrivacyAccount?): LegalLinksResponse? {
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links")
            val uriBuilder = Uri.parse(LEGAL_LINKS_ENDPOINT).buildUpon()
            // The locale parameter comes from Identifiers.locale, not from the request.
            uriBuilder.appendQueryParameter("locale", Identifiers.locale)
            // Authorization headers come from the account when present; with no account, null is
            // passed.
            val jsonObject = NetworkManager.instance()
                .executeGet(uriBuilder.build().toString(), privacyAccount?.getAuthorizationHeaders())

            // The success event is logged after parsing, even when the parsed result is null.
            val response = LegalLinksResponse.fromJsonObject(jsonObject)
            PrivacyLog.with().logEvent(context, "privacy_fetch_legal_links_success")
            return response
        }

        /**
         * Clears the singleton so that the next sharedInstance access builds a new manager.
         * Clients registered on the old instance are not carried over.
         */
        @JvmStatic
        @VisibleForTesting
        fun shutdown() {
            if (instance != null) {
                instance = null
            }
        }

        /**
         * Volatile so that the double-checked read in sharedInstance sees writes made under the
         * lock and by shutdown.
         */
        @Volatile
        private var instance: PrivacyManager? = null
    }
}
