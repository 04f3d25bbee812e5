/*
 * Performs dynamic client registration: it creates a fresh DCR key pair, may attach Play Integrity
 * attestation, builds a JSON request from redirect URIs, the bundled software statement and the
 * public key as a JWK, and posts it to the login domain's /oauth2/register endpoint. register
 * drives the whole flow and calls generateClientRegistrationRequest, getSoftwareStatement and
 * getRegistrationUriString in that order. Attestation and network failures are logged to
 * AnalyticsTracker rather than thrown, so the caller gets either a parsed response or null.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quatador.mobile.network.core.NetworkException
import org.json.JSONException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.PublicKey

/**
 * ClientRegistration allows clients to perform dynamic client registration.
 * To perform successful registration, one must provide a software statement resource in the android res/raw folder.
 */

@RequiresApi(api = Build.VERSION_CODES.M)
class ClientRegistration {
    private val accountNetworkAPI: AccountNetworkAPI
    private val context: Context
    /**
     * Raw resource id of the software statement JSON; it is only read when a request is built, not
     * when the object is constructed.
     */
    private val softwareStatementResourceId: Int

    /**
     * Constructor for client registration
     * @param context Application context
     */
    constructor(context: Context) {
        this.context = context
        accountNetworkAPI = AccountNetworkAPI.getInstance(context)
        // getIdentifier returns 0 when no raw resource named sw_stmt exists, and the failure then
        // surfaces later when openRawResource is called with that id.
        softwareStatementResourceId = context.resources.getIdentifier(SOFTWARE_STATEMENT_RESOURCE_NAME, SOFTWARE_STATEMENT_RESOURCE_TYPE, context.packageName)
    }

    /**
     * Constructor for client registration. Allows custom software statement resource id
     * @param context Application Context
     * @param softwareStatementResourceId Resource id of software statement (example: R.raw.sw_stmt)
     */
    constructor(context: Context, softwareStatementResourceId: Int) {
        this.context = context
        accountNetworkAPI = AccountNetworkAPI.getInstance(context)
        this.softwareStatementResourceId = softwareStatementResourceId
    }

    private fun isAppAttestationEnabled(context: Context) =
            FeatureFlags.getInstance(context).isEnabled(FeatureFlags.FeatureFlag.APP_ATTESTATION_NONCE_ENABLED)


    /**
     * The request always carries redirect_uris, software_statement, a jwks object with exactly one
     * key, and the src, srcv, appid and appsrcv fields; attestation is the only optional member.
     */
    internal fun generateClientRegistrationRequest(redirectUris: List<Uri>, publicKey: PublicKey, attestationJsonString: String): JsonObject {
        val clientRegistrationJsonObject = JsonObject()
        val redirectUrisJsonArray = JsonArray()
        for (redirectUri in redirectUris) {
            redirectUrisJsonArray.add(redirectUri.toString())
        }

        clientRegistrationJsonObject.add(JSON_KEY_REDIRECT_URIS, redirectUrisJsonArray)
        // The raw resource must be a JSON object with a string field named softwareStatement; only
        // that field's value is sent, not the whole file.
        clientRegistrationJsonObject.addProperty(JSON_KEY_SOFTWARE_STATEMENT, getSoftwareStatement().get("softwareStatement").asString)

        val keysJsonArray = JsonArray()
        keysJsonArray.add(KeyStoreUtils.generateJwkFromPublicKey(publicKey))
        val jwksJsonObject = JsonObject()
        jwksJsonObject.add(JSON_KEY_KEYS, keysJsonArray)
        clientRegistrationJsonObject.add(JSON_KEY_JWKS, jwksJsonObject)

        // attestationJsonString must itself be a JSON object, because it is embedded as a nested
        // object rather than as a string.
        if (!TextUtils.isEmpty(attestationJsonString)) {
            clientRegistrationJsonObject.add(JSON_KEY_ATTESTATION, gson.fromJson(attestationJsonString, JsonObject::class.java))
        }

        clientRegistrationJsonObject.addProperty(JSON_KEY_SRC, "androidphnx")
        clientRegistrationJsonObject.addProperty(JSON_KEY_SRCV, "8.36.0")
        clientRegistrationJsonObject.addProperty(JSON_KEY_APP_ID, context.packageName)
        clientRegistrationJsonObject.addProperty(JSON_KEY_APP_SRCV, AppVersions.getAppVersion(context))

        return clientRegistrationJsonObject
    }

    @VisibleForTesting
    fun getRegistrationUriString(): String {
        val loginDomain = AuthConfig.buildLoginDomain(context)
        val apiLoginDomain = "$API_PREFIX.$loginDomain"

        return (Uri.Builder()
                .scheme("https")
                .authority(apiLoginDomain)
                .path(CLIENT_REGISTRATION_PATH)
                .appendQueryParameter("device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context))
                .appendQueryParameter("device_name", GlobalUtils.DeviceInfoUtils.getDeviceName(context))
                .appendQueryParameter("device_type", GlobalUtils.DeviceInfoUtils.getDeviceType()))
                .build()
                .toString()
    }

    /**
     * Return the provided software statement
     * @return the provided software statement as a JsonObject
     */
    fun getSoftwareStatement(): JsonObject {
        // The whole resource is read into memory, and use closes the reader even if reading
        // throws.
        val softwareStatement = context.resources.openRawResource(softwareStatementResourceId)
                .bufferedReader().use { it.readText() }

        return gson.fromJson(softwareStatement, JsonObject::class.java)
    }

    /**
     * Main registration method. Attests, signs, and registers the client
     * @param redirectUris List of redirect URIs to add to the registration request
     * @param requireAppAttestation Whether app attestation data should be attached to the request
     * @return DCR response object
     */
    @Throws(IllegalStateException::class, IOException::class, GeneralSecurityException::class, JSONException::class)
    fun register(redirectUris: List<Uri>, requireAppAttestation: Boolean): ClientRegistrationResponse? {
        // An empty redirect list is rejected before any key is generated, so no key store state
        // changes in that case.
        if (redirectUris.isEmpty()) {
            throw IllegalStateException("Redirect URI List is empty")
        }
        // An existing key pair only triggers an analytics event; registration still goes on and
        // generates a new pair below.
        if (KeyStoreUtils.isDcrKeyPairAvailable(context)) {
            AnalyticsTracker.getInstance().logErrorEvent("phnx_dcr_keypair_found_but_registration_data_missing", "DCR register was called when the public key was already generated")
        }
        var publicKey: PublicKey? = null
        try {
            // Any exception from key generation is swallowed here and turned into the
            // IllegalStateException below, so callers see one failure type for a missing key.
            publicKey = KeyStoreUtils.generateDCRKeyPair(context)
        } catch (ignored: Exception) {
        }

        if (publicKey == null) {
            throw IllegalStateException("Dcr key generation failed")
        }

        var nonce = ""
        var attestationData = ""

        // The nonce is fetched whenever the feature flag is on, even when requireAppAttestation is
        // false; a network failure leaves nonce empty.
        if (isAppAttestationEnabled(context)) {
            try {
                AnalyticsTracker.getInstance().logEvent("phnx_play_int_init_app_attestion_call_with_bucket", null)
                nonce = getPlayIntegrityNonce(context)
            } catch (ex: NetworkException) {
                AnalyticsTracker.getInstance().logErrorEvent("phnx_play_int_attest_failure", "Network exception: " + ex.message)
            }

        }

        // Attestation needs both the caller's request and a non-empty nonce. The nonce is signed
        // with the DCR private key just created, which ties the attestation to the key sent in
        // jwks.
        if (requireAppAttestation && !TextUtils.isEmpty(nonce)) {
            var signedNonce = ""
            try {
                signedNonce = KeyStoreUtils.sign(context, nonce)
            } catch (ex: Exception) {
                AnalyticsTracker.getInstance().logErrorEvent("phnx_sign_failure", "Sign nonce exception: " + ex.message)
                AnalyticsTracker.getInstance().logErrorEvent("phnx_play_int_attest_failure", "Sign nonce exception: " + ex.message)
            }

            // Every attestation failure path leaves attestationData empty, so registration goes on
            // without the attestation member instead of failing.
            if (TextUtils.isEmpty(signedNonce)) {
                AnalyticsTracker.getInstance().logErrorEvent("phnx_play_int_attest_failure", "Signed nonce is empty.")
            } else {
                val attestationJwe = getAppAttestationPlayIntegrityJwe(context, signedNonce)
                if (!TextUtils.isEmpty(attestationJwe)) {
                    attestationData = buildAttestationDataWithSignedNonce(context, attestationJwe, nonce, signedNonce).toString()
                    AnalyticsTracker.getInstance().logEvent("phnx_pay_int_finish_app_attestion_call_with_bucket", null)
                }
            }
        }

        // publicKey is known to be non-null here because the null case threw above.
        val jsonObject = generateClientRegistrationRequest(redirectUris, publicKey, attestationData)
        // clientRegistrationHeaders belongs to the companion object and is shared by every
        // instance, so the cookie headers merged here stay in the map and are overwritten key by
        // key on later calls.
        clientRegistrationHeaders.putAll(CoreUtils.CookieHeaders.getHeaders(context, null))
        var clientRegistrationResponse: ClientRegistrationResponse? = null
        try {
            val jsonString = accountNetworkAPI.postJsonSync(context, getRegistrationUriString(), clientRegistrationHeaders, gson.toJson(jsonObject))
            clientRegistrationResponse = gson.fromJson(jsonString, ClientRegistrationResponse::class.java)
        } catch (ex: Exception) {
            AnalyticsTracker.getInstance().logErrorEvent("phnx_dcr_register_failure", ex.message)
        }

        return clientRegistrationResponse
    }

    companion object {
        const val API_PREFIX = "api"
        const val CLIENT_REGISTRATION_PATH = "/oauth2/register"
        private const val SOFTWARE_STATEMENT_RESOURCE_NAME = "sw_stmt"
        private const val SOFTWARE_STATEMENT_RESOURCE_TYPE = "raw"
        private const val JSON_KEY_REDIRECT_URIS = "redirect_uris"
        private const val JSON_KEY_JWKS = "jwks"
        private const val JSON_KEY_KEYS = "keys"
        private const val JSON_KEY_SOFTWARE_STATEMENT = "software_statement"
        private const val JSON_KEY_ATTESTATION = "attestation"
        private const val JSON_KEY_APP_ID = "appid"
        private const val JSON_KEY_SRC = "src"
        private const val JSON_KEY_SRCV = "srcv"
        private const val JSON_KEY_APP_SRCV = "appsrcv"
        private val gson = Gson()
        /**
         * Holds the default JSON Accept and Content-Type headers; being a public var, it can be
         * replaced or extended from outside this class.
         */
        var clientRegistrationHeaders = mutableMapOf("Accept" to "application/json", "Content-Type" to "application/json")
    }
}
