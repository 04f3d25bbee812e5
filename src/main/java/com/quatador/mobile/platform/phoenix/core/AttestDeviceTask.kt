/*
 * Runs device attestation on an AsyncTask background thread: it fetches a nonce over HTTP, asks
 * SafetyNet to attest with that nonce, posts the resulting JWS to the server and reports the
 * outcome to an optional DeviceAttestationResponse. doInBackground parks on a ConditionVariable
 * that the success and failure listeners open. Those listeners run on THREAD_POOL_EXECUTOR, so
 * they are not stuck behind the waiting thread. NetworkExceptions from either request are mapped
 * to negative codes in handleNetworkException before reaching the listener.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import androidx.annotation.VisibleForTesting
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.safetynet.SafetyNetClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.network.core.NetworkException
import com.quatador.mobile.platform.phoenix.attestation.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches a nonce, attests the device with SafetyNet and sends the result back to the server,
 * blocking the background thread until the attestation has finished.
 */
@OpenForTesting
open class AttestDeviceTask(private val listener: DeviceAttestationResponse?, private val deviceID: String) : AsyncTask<Any, Void, Void>() {
    /**
     * Holds the last mapped error code; stays -1 until handleNetworkException runs.
     */
    private var errorCode = -1

    private fun handleNetworkException(e: NetworkException) {
        // Maps the HTTP status to a negative code: 400 gives -974, 403 gives -973, 429 gives -972,
        // and any other status, for example 500, gives -970.
        errorCode = when (e.responseCode) {
            400 ->
                -974
            403 ->
                -973
            TOO_MANY_REQUESTS_ERROR ->
                -972
            else ->
                -970
        }

        AnalyticsLogger.getInstance().logErrorEvent("phnx_safetynet_attest_failure", e.localizedMessage)
        listener?.onError(errorCode)
    }

    @VisibleForTesting
    fun parseSendTokenResponseFromJson(jsonResult: String?): Int {
        return try {
            // A missing nextAttestationTime makes optInt return 0, which the success listener
            // treats as success; only malformed JSON yields -1. For example
            // {"nextAttestationTime":3600} gives 3600.
            val jsonObject = JSONObject(jsonResult)
            jsonObject.optInt("nextAttestationTime")
        } catch (e: JSONException) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
            -1
        }
    }

    @Throws(NetworkException::class)
    fun sendAttestationForResponse(context: Context, attestationResponse: SafetyNetApi.AttestationResponse): String {
        // From the response, get the JWS result out which contains the attestation data.
        val jwsResult = attestationResponse.jwsResult

        val uri = buildSendAttestationUri(context)
        val body = buildSendAttestationRequestBody(context, jwsResult, deviceID).toString()
        val headers = AttestationHelpers.RequestHeaders.getHeaders(context, null)
        // Content-Type is set after getHeaders returns, so it replaces any value the map already
        // held for that key.
        headers["Content-Type"] = "application/json"

        return Network.getInstance(context).executeJsonPostSync(context, uri, headers, body)
    }

    override fun doInBackground(vararg params: Any?): Void? {
        // The single parameter must be a Context; DeviceAttestation passes one through
        // execute(context).
        val context = params[0] as Context

        try {
            val uri: Uri = buildGetAttestationNonceUri(context, deviceID)
            val getNonceJsonResult = Network.getInstance(context).executeGetSync(context, uri, null)
            val nonce = getNonceFromJson(getNonceJsonResult)

            // With no nonce there is nothing to attest, so the task reports -970 and ends without
            // contacting SafetyNet.
            if (nonce.isEmpty()) {
                listener?.onError(-970)
                return null
            }
            // A new ConditionVariable starts closed, so block below waits until a listener calls
            // open.
            val deviceAttestCompleteCondition = ConditionVariable()

            // The nonce string's bytes, not a decoded form, are sent as the attestation nonce,
            // together with the API key from resources.
            getSafetyNetClient(context)
                .attest(nonce.toByteArray(), context.getString(R.string.ATTEST_API_KEY))
                .addOnSuccessListener(THREAD_POOL_EXECUTOR, createSuccessListener(context, deviceAttestCompleteCondition))
                .addOnFailureListener(THREAD_POOL_EXECUTOR, createFailureListener(deviceAttestCompleteCondition))

            deviceAttestCompleteCondition.block()

        } catch (e: NetworkException) {
            handleNetworkException(e)
        }
        return null
    }

    @VisibleForTesting
    fun createFailureListener(deviceAttestCompleteCondition: ConditionVariable): OnFailureListener {
        return object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // The waiting background thread is released first; the failure is then logged and
                // reported as -970.
                deviceAttestCompleteCondition.open()
                if (e is ApiException) {
                    // ApiException messages carry the readable status name, for example
                    // "ApiException: NETWORK_ERROR: " followed by the exception's message.
                    val messageWithApiStatusCode = "ApiException: " + CommonStatusCodes.getStatusCodeString(e.statusCode) + ": " + e.localizedMessage
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_safetynet_attest_google_api_failure", messageWithApiStatusCode)
                } else {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_safetynet_attest_failure", e.message)
                }
                listener?.onError(-970)
            }
        }
    }

    @VisibleForTesting
    fun createSuccessListener(context: Context,
                              deviceAttestCompleteCondition: ConditionVariable): OnSuccessListener<SafetyNetApi.AttestationResponse> {
        return object : OnSuccessListener<SafetyNetApi.AttestationResponse> {
            override fun onSuccess(attestationResponse: SafetyNetApi.AttestationResponse) {
                try {
                    // The condition opens only after the POST returns, so doInBackground stays
                    // blocked for the whole upload. Parsing and reporting then continue on the
                    // listener thread.
                    val res = sendAttestationForResponse(context, attestationResponse)
                    deviceAttestCompleteCondition.open()
                    val nextAttestTime = parseSendTokenResponseFromJson(res)
                    // Any negative value, including the -1 from a parse failure, is reported as
                    // -970.
                    if (nextAttestTime < 0) {
                        listener?.onError(-970)
                    } else {
                        AnalyticsLogger.getInstance().logEvent("phnx_safetynet_attest_success", null)
                        listener?.onSuccess()
                        AnalyticsLogger.getInstance().logEvent("phnx_finish_app_attestion_call_with_bucket", null)
                    }
                } catch (e1: NetworkException) {
                    // Opening here too releases doInBackground when the POST fails, instead of
                    // leaving it waiting.
                    deviceAttestCompleteCondition.open()
                    handleNetworkException(e1)
                }
            }
        }
    }

    @VisibleForTesting
    fun getNonceFromJson(jsonResult: String): String {
        return parseNonceFromJson(jsonResult)
    }

    fun getSafetyNetClient(context: Context): SafetyNetClient {
        return SafetyNet.getClient(context)
    }

    companion object {
        const val TOO_MANY_REQUESTS_ERROR = 429
    }
}
