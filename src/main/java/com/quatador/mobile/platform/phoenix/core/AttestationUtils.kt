package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.network.core.NetworkException
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutionException

private const val GET_PLAY_INTEGRITY_ATTESTATION_NONCE_URI_PATH =
    "v1/device/android/attestation"
private const val APP_ID_KEY = "appId"
private const val TAG_PLAY_INTEGRITY_SCOPE = "play-integrity"

/**
 * Get the integrity verdict from Play Integrity.
 * @param context The context at the callsite.
 * @param nonce The Play Integrity nonce.
 * @return Returns Play Integrity JWE.
 */

internal fun getAppAttestationPlayIntegrityJwe(context: Context, nonce: String): String {
    // Stays empty when the token request fails. Errors are logged, never thrown.
    var attestation = ""
    // Prepare the integrity manager.
    val integrityManager = IntegrityManagerFactory.create(context)
    val integrityTokenRequest = IntegrityTokenRequest.builder()
        .setCloudProjectNumber(1002685013352L)
        .setNonce(nonce)
        .build()
    val integrityTokenResponse = integrityManager.requestIntegrityToken(integrityTokenRequest)
    // Delay in retrieving the Play Integrity token/handling errors
    try {
        // Request the token.
        val response = Tasks.await(integrityTokenResponse)
        AnalyticsLogger.getInstance().logEvent(
            "phnx_play_int_attest_success", null
        )
        attestation = response.token()
    } catch (e: ExecutionException) {
        val errorMsg = "ExecutionException: " + e.localizedMessage
        AnalyticsLogger.getInstance().logEventWithMessage(
            "phnx_play_int_attest_google_api_failure", errorMsg
        )
    } catch (e: Exception) {
        AnalyticsLogger.getInstance().logEventWithMessage(
            "phnx_play_int_attest_failure", e.message
        )
    }
    return attestation
}

/**
 * Result shape: {"data": {send-request fields, "nonce", "signedNonce"}, "platform": "android"}.
 * The nonce fields are added to the object built by buildSendAttestationRequestBody.
 */
internal fun buildAttestationDataWithSignedNonce(
    context: Context,
    attestationJws: String,
    nonce: String,
    signedNonce: String
): JSONObject {
    val deviceId = DeviceId.getDeviceIdInBase64(context)
    val data = buildSendAttestationRequestBody(context, attestationJws, deviceId)
    val attestationRequest = JSONObject()
    data.put("nonce", nonce)
    data.put("signedNonce", signedNonce)

    attestationRequest.put("data", data)
    attestationRequest.put("platform", "android")
    return attestationRequest
}


/**
 * Method that builds the URI for getting attestation nonce for Play Integrity.
 * @param context The Context object at the callsite.
 * @param deviceId Device id encoded in base64.
 * @return URI
 */
internal fun buildGetPlayIntegrityAttestationNonceUri(context: Context, deviceId: String?): Uri {

    return Uri.Builder()
        .scheme("https")
        .authority(BaseUri.formatDomainUrl(context, "api.device.%s"))
        .appendEncodedPath(GET_PLAY_INTEGRITY_ATTESTATION_NONCE_URI_PATH)
        .appendEncodedPath("nonce")
        .appendQueryParameter("deviceId", deviceId)
        .appendQueryParameter(APP_ID_KEY, context.packageName)
        .appendQueryParameter("appVersion", BaseUri.getAppVersion2(context))
        .appendQueryParameter("sdkVersion", Build.VERSION.SDK_INT.toString())
        .appendQueryParameter("attestationType", TAG_PLAY_INTEGRITY_SCOPE)
        .build()
}

/**
 * Method that builds the body of the send attestation request for Play Integrity.
 * @param context The Context object at the callsite.
 * @param deviceId Device id encoded in base64.
 * @return JSONObject
 */
internal fun buildSendAttestationRequestBody(
    context: Context,
    attestation: String?,
    deviceId: String?
): JSONObject {
    // org.json drops a key whose value is null, so a null attestation or deviceId leaves that
    // field out of the body.
    return JSONObject()
        .put("deviceId", deviceId)
        .put("attestationType", TAG_PLAY_INTEGRITY_SCOPE)
        .put("token", attestation)
        .put(APP_ID_KEY, context.packageName)
        .put("appVersion", BaseUri.getAppVersion2(context))
        .put("sdkVersion", Build.VERSION.SDK_INT.toString())
}

/**
 * Nonce request of the SafetyNet attestation: same host and path as the Play Integrity nonce, with
 * no attestation type.
 */
@Deprecated("Deprecated due to migration to Play Integrity")
internal fun buildGetAttestationNonceUri(context: Context, deviceId: String?): Uri {
    return Uri.Builder()
        .scheme("https")
        .authority(BaseUri.formatDomainUrl(context, "api.device.%s"))
        .appendEncodedPath(GET_PLAY_INTEGRITY_ATTESTATION_NONCE_URI_PATH)
        .appendEncodedPath("nonce")
        .appendQueryParameter("deviceId", deviceId)
        .appendQueryParameter(APP_ID_KEY, context.packageName)
        .appendQueryParameter("appVersion", BaseUri.getAppVersion2(context))
        .appendQueryParameter("sdkVersion", Build.VERSION.SDK_INT.toString())
        .build()
}

/**
 * Returns "" when the JSON cannot be parsed or has no "nonce".
 */
@Deprecated("Deprecated due to migration to Play Integrity")
internal fun parseNonceFromJson(result: String): String {
    var nonce = ""
    try {
        nonce = JSONObject(result).optString("nonce")
    } catch (e: JSONException) {
        AnalyticsLogger.getInstance().logErrorEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
    }
    return nonce
}

@Deprecated("Deprecated due to migration to Play Integrity")
internal fun buildSendAttestationUri(context: Context?): Uri {
    // Same host and path as the nonce URI, without the trailing "nonce" segment and without query
    // parameters.
    return Uri.Builder()
        .scheme("https")
        .authority(BaseUri.formatDomainUrl(context, "api.device.%s"))
        .appendEncodedPath(GET_PLAY_INTEGRITY_ATTESTATION_NONCE_URI_PATH)
        .build()
}

/**
 * Method that gets attestation nonce for Play Integrity
 * @param context the Context object at the callsite.
 * @return nonce
 */
@Throws(NetworkException::class)
internal fun getPlayIntegrityNonce(context: Context): String {
    val deviceId = DeviceId.getDeviceIdInBase64(context)
    val nonceUri = buildGetPlayIntegrityAttestationNonceUri(context, deviceId)
    // A blocking network call. NetworkException propagates to the caller.
    val nonceResponse: String = Network.getInstance(context).executeGetSync(
        context,
        nonceUri,
        null
    )
    return parsePlayIntegrityNonceFromJson(nonceResponse)
}

/**
 * Returns "" when the JSON cannot be parsed. optString also returns "" when the "nonce" key is
 * absent.
 */
internal fun parsePlayIntegrityNonceFromJson(result: String): String {
    var nonce = ""
    try {
        val resposneObject = JSONObject(result)
        nonce = resposneObject.optString("nonce")
    } catch (e: JSONException) {
        AnalyticsLogger.getInstance().logEventWithMessage(
            "phnx_play_int_attest_failure", "JSON Parsing exception"
        )
    }
    return nonce
}
