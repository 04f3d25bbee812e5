/*
 * Models a privacy page request and the URI it resolves to. A Request is made through
 * Request.builder, which keeps the application context and an optional account, callback, login
 * hint and brand; each build draws a fresh verifier. The Response companion turns a device session
 * JSON and the request, plus a legal links response for some pages, into a Uri. A non-empty server
 * link wins; otherwise a page URI on the fixed privacy host is assembled from the session id,
 * verifier, locale, optional hint and brand, and per-page extra parameters. A few responses are
 * fixed legal links that need no session.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.security.SecureRandom
import org.json.JSONObject

/**
 * A privacy link request and its response. The request carries the account and callback that
 * PrivacyManager works with; the response carries the page URI the caller opens.
 */
sealed class PrivacySession {

    /**
     * Receives either the finished Response or the exception that stopped it.
     */
    interface Callback {
        fun success(response: Response)

        fun failure(exception: Exception)
    }

    /**
     * The constructor is private, so a Request exists only through Builder.build, and its values
     * are copied from the builder at that moment.
     */
    class Request private constructor(builder: Builder) : PrivacySession() {
        val context: Context = builder.context
        val privacyAccount: IPrivacyAccount? = builder.privacyAccount
        val callback: Callback? = builder.callback
        val loginHint: String? = builder.loginHint
        val brand: String? = builder.brand

        /**
         * A fresh random value per request; the device session is bound to it and the page URI
         * carries it back.
         */
        val verifier: String = RandomGenerator.generate()
        /**
         * The package name of the context the builder holds.
         */
        val applicationSource: String = builder.context.packageName

        class Builder internal constructor(context: Context) {
            /**
             * Prefers the application context, so a Request built from an activity keeps the
             * long-lived context instead; the given context is used only when applicationContext
             * is null.
             */
            internal val context: Context = context.applicationContext ?: context
            internal var privacyAccount: IPrivacyAccount? = null
            internal var callback: Callback? = null
            internal var loginHint: String? = null
            internal var brand: String? = null

            /**
             * Each setter accepts null and returns the same builder, so calls can be chained in
             * any order.
             */
            fun privacyAccount(privacyAccount: IPrivacyAccount?): Builder = apply { this.privacyAccount = privacyAccount }

            fun callback(callback: Callback?): Builder = apply { this.callback = callback }

            fun loginHint(loginHint: String?): Builder = apply { this.loginHint = loginHint }

            fun brand(brand: String?): Builder = apply { this.brand = brand }

            /**
             * Every build call makes a new Request with its own verifier, so two builds from one
             * builder carry different verifiers.
             */
            fun build(): Request = Request(this)
        }

        companion object {
            @JvmStatic
            fun builder(context: Context): Builder = Builder(context)
        }
    }

    /**
     * uri is nullable, but only buildLegalLinksResponse can produce null. Every other builder
     * parses a constant or a non-empty link, or assembles a page URI.
     */
    class Response private constructor(val uri: Uri?) : PrivacySession() {

        companion object {
            private const val SCHEME_HTTPS = "https"
            private const val AUTHORITY_PRIVACY_PAGES = "privacy.login.example"
            private const val PATH_DASHBOARD = "/privacy-dashboard"
            private const val PATH_DO_NOT_SELL = "/state-controls"
            private const val PATH_CA_PRIVACY_NOTICE = "/ca-privacy-notice"
            private const val PATH_CONSENT = "/consent"
            private const val PATH_YOUR_PRIVACY_CHOICES = "/your-privacy-choices"
            private const val ATT_CA_PRIVACY_NOTICE_LINK = "https://legal.login.example/att/ca-privacy-notice"
            private const val WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK =
                "https://legal.login.example/wa-consumer-health-privacy-policy"
            private const val YOUR_ATT_PRIVACY_CHOICES_LINK = "https://legal.login.example/att/your-privacy-choices"

            /**
             * The page URI for a device session: the session id and the request's verifier, the
             * locale, and the login hint and brand when the request has them.
             */
            private fun buildPageUri(
                path: String,
                deviceSession: JSONObject,
                request: Request,
                extra: Map<String, String?> = emptyMap()
            ): Uri {
                // optString returns an empty string when the session has no id, so the session id
                // parameter is still appended, with an empty value.
                val builder = Uri.Builder().scheme(SCHEME_HTTPS).authority(AUTHORITY_PRIVACY_PAGES).path(path)
                    .appendQueryParameter(Stub.Response.PARAMETER_SESSION_ID,
                        deviceSession.optString(Stub.Response.PARAMETER_SESSION_ID))
                    .appendQueryParameter(Stub.Response.PARAMETER_VERIFIER, request.verifier)
                    .appendQueryParameter(Stub.Response.PARAMETER_LOCALE, Identifiers.locale)
                // TextUtils.isEmpty treats null and "" alike, so neither adds a login hint
                // parameter; the brand check below works the same way.
                if (!TextUtils.isEmpty(request.loginHint)) {
                    builder.appendQueryParameter(Stub.Response.PARAMETER_LOGIN_HINT, request.loginHint)
                }
                if (!TextUtils.isEmpty(request.brand)) {
                    builder.appendQueryParameter(Stub.Response.PARAMETER_BRAND, request.brand)
                }
                // Entries with a null value are skipped. For example, a null state in
                // buildYourPrivacyChoicesLinkResponse produces a URI with no state parameter.
                for ((key, value) in extra) {
                    if (value != null) {
                        builder.appendQueryParameter(key, value)
                    }
                }
                return builder.build()
            }

            @JvmStatic
            internal fun buildPrivacyDashboardResponse(
                deviceSession: JSONObject,
                legalLinksResponse: LegalLinksResponse?,
                request: Request
            ): Response {
                val link = legalLinksResponse?.privacyDashboardLink
                // A non-empty dashboard link from the legal links is used as is, with none of the
                // session, verifier or locale parameters. A null legal links response or an empty
                // link falls back to the assembled dashboard page.
                return Response(if (!TextUtils.isEmpty(link)) Uri.parse(link) else buildPageUri(PATH_DASHBOARD, deviceSession, request))
            }

            @JvmStatic
            internal fun buildDoNotSellLinkResponse(
                deviceSession: JSONObject,
                legalLinksResponse: LegalLinksResponse?,
                request: Request
            ): Response {
                val link = legalLinksResponse?.manageSellInfoLink
                // Same choice as the dashboard: the server's sell-info link if present, otherwise
                // the state-controls page with the sell-personal-info app parameter added.
                return Response(if (!TextUtils.isEmpty(link)) Uri.parse(link) else buildPageUri(PATH_DO_NOT_SELL, deviceSession, request,
                    mapOf(Stub.Response.PARAMETER_APP to Stub.Response.PARAMETER_APP_VALUE_SELL_PERSONAL_INFO)))
            }

            @JvmStatic
            internal fun buildCAPrivacyNoticeLinkResponse(deviceSession: JSONObject, request: Request): Response =
                Response(buildPageUri(PATH_CA_PRIVACY_NOTICE, deviceSession, request))

            /**
             * This page and the mail and partner consent pages below share PATH_CONSENT and differ
             * only in their app parameter value.
             */
            @JvmStatic
            internal fun buildElectronicCommunicationCodePageResponse(deviceSession: JSONObject, request: Request): Response =
                Response(buildPageUri(PATH_CONSENT, deviceSession, request,
                    mapOf(Stub.Response.PARAMETER_APP to Stub.Response.PARAMETER_APP_VALUE_GAC_CONSENT)))

            @JvmStatic
            internal fun buildMailConsentsPageResponse(deviceSession: JSONObject, request: Request): Response =
                Response(buildPageUri(PATH_CONSENT, deviceSession, request,
                    mapOf(Stub.Response.PARAMETER_APP to Stub.Response.PARAMETER_APP_VALUE_MAIL_CONSENTS)))

            @JvmStatic
            internal fun buildPartnerConsentPageResponse(deviceSession: JSONObject, request: Request): Response =
                Response(buildPageUri(PATH_CONSENT, deviceSession, request,
                    mapOf(Stub.Response.PARAMETER_APP to Stub.Response.PARAMETER_APP_VALUE_PCE_CONCENT)))

            @JvmStatic
            internal fun buildYourPrivacyChoicesLinkResponse(deviceSession: JSONObject, request: Request, state: String?): Response =
                Response(buildPageUri(PATH_YOUR_PRIVACY_CHOICES, deviceSession, request,
                    mapOf(Stub.Response.PARAMETER_STATE to state)))

            /**
             * The legal links' privacy dashboard link as the response URI, or none when the links
             * have no dashboard entry.
             */
            @JvmStatic
            internal fun buildLegalLinksResponse(legalLinksResponse: LegalLinksResponse): Response {
                // An empty or null dashboard link yields a Response whose uri is null, so callers
                // must handle a missing URI.
                val link = legalLinksResponse.privacyDashboardLink
                return Response(if (!TextUtils.isEmpty(link)) Uri.parse(link) else null)
            }

            /**
             * This link and the two below are fixed constants, so they need neither a device
             * session nor a request.
             */
            @JvmStatic
            internal fun buildATTCAPrivacyNoticeLink(): Response = Response(Uri.parse(ATT_CA_PRIVACY_NOTICE_LINK))

            @JvmStatic
            internal fun buildWAConsumerHealthPrivacyPolicyLink(): Response =
                Response(Uri.parse(WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK))

            @JvmStatic
            internal fun buildYourATTPrivacyChoicesLink(): Response = Response(Uri.parse(YOUR_ATT_PRIVACY_CHOICES_LINK))
        }
    }

    /**
     * Random ids for verifiers and request ids.
     */
    object RandomGenerator {
        /**
         * A single SecureRandom shared by every call, including each new Request's verifier.
         */
        private val random = SecureRandom()

        @JvmStatic
        fun generate(): String {
            // Sixteen random bytes, each printed as exactly two lowercase hex digits, give a
            // 32-character string. Negative bytes format unsigned, so -1 becomes "ff" and 10
            // becomes "0a".
            val bytes = ByteArray(16)
            random.nextBytes(bytes)
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
