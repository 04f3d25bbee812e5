package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebResourceResponse

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.fido.fido2.Fido2PendingIntent
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity

import java.io.ByteArrayInputStream

import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class to manage FIDO registration with Google Play Services.
 * Provides logic for converting JavaScript request syntax to match the one used by
 * Google Play Services, launching the Google Play Services Fido2ApiClient and returning
 * the result to the appropriate WebResourceResponse.
 */
@OpenForTesting
class FidoCredentialProvider {
    private lateinit var fido2Client: Fido2ApiClient
    /**
     * Polling session flag. isFirstLaunchAndSet sets it to false when a session starts, and
     * getFidoResponse sets it back to true once it hands out a stored result. It stays false while
     * the front end is waiting.
     */
    private var firstLaunch = true //track first call for getFidoResponse() within one fido session
    private var pendingResponse: WebResourceResponse? = null

    /**
     * Creates a WebResourceResponse to notify the front end about failures.
     * @return Failed response to return.
     */
    private fun createFailedResponse(): WebResourceResponse {
        val rawJson = JSONObject()
        rawJson.put(JSON_KEY_STATUS, JSON_VAL_FAILED)
        return WebResourceResponse(
                JSON_VAL_CONTENT_TYPE_JSON,
                JSON_VAL_ENCODING_UTF8,
                ByteArrayInputStream(rawJson.toString().toByteArray())
        )
    }


    /**
     * Creates a WebResourceResponse to notify the Frond End to retry for long polling.
     * Response status code will be 202, with response body {"status" : "pending"}
     * @return Pending response to return.
     */
    private val createPendingResponse: WebResourceResponse
        get() {
            val rawJson = JSONObject()
            rawJson.put(JSON_KEY_STATUS, JSON_VAL_PENDING)
            val response =  WebResourceResponse(
                    JSON_VAL_CONTENT_TYPE_JSON,
                    JSON_VAL_ENCODING_UTF8,
                    ByteArrayInputStream(rawJson.toString().toByteArray())
            )
            // The 202 status tells the front end to poll again; the failed and success replies
            // keep the default status.
            response.setStatusCodeAndReasonPhrase(202, "For long polling")
            return response
        }

    /**
     * Convert a byte array to a base64-encoded String using Base64.DEFAULT.
     * @param data Data to encode.
     * @return Encoded String
     */
    private fun encodeBase64(data: ByteArray): String {
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. For example, 3
        // bytes give 4 characters plus a trailing newline, and 60 bytes give 80 characters split
        // after the 76th.
        return Base64.encode(data, Base64.DEFAULT).toString(Charsets.UTF_8)
    }

    /**
     * Parses JavaScript PublicKeyCredentialCreationOptions to match
     * the Register Request Options object required by Google Play Services
     * @param registerRequest the JavaScript request that has been decoded from base64
     * @return PublicKeyCredentialCreationOptions that can be used with the Fido2ApiClient
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun parseRegisterRequest(registerRequest: String): PublicKeyCredentialCreationOptions {
        val requestJsonObj = JSONObject(registerRequest)
        // run is inline, so the return inside it exits parseRegisterRequest.
        PublicKeyCredentialCreationOptions.Builder().run {
            // A malformed Base64 value raises IllegalArgumentException here, not JSONException.
            setChallenge(Base64.decode(requestJsonObj.getString(JSON_KEY_CHALLENGE), Base64.DEFAULT))
            val relyingPartyObj = requestJsonObj.getJSONObject(JSON_KEY_RP)
            val relyingPartyName = relyingPartyObj.getString(JSON_KEY_ID)
            val relyingPartyId = relyingPartyObj.getString(JSON_KEY_NAME)
            // The icon is optional and is null when the key is absent. The same value is reused
            // for the user entity.
            val relyingPartyIcon = if (relyingPartyObj.has(JSON_KEY_ICON)) relyingPartyObj.getString(JSON_KEY_ICON) else null
            setRp(PublicKeyCredentialRpEntity(relyingPartyName, relyingPartyId, relyingPartyIcon))
            val userObj = requestJsonObj.getJSONObject(JSON_KEY_USER)
            val displayName = userObj.getString(JSON_KEY_USER_DISPLAY_NAME)
            // The user id is the UTF-8 bytes of displayName; for example, "ab" gives 2 bytes.
            val username = displayName.toByteArray()
            setUser(PublicKeyCredentialUserEntity(
                    username,
                    displayName,
                    relyingPartyIcon,
                    displayName
            ))
            val credentialParams: MutableList<PublicKeyCredentialParameters> = ArrayList()
            // If pubKeyCredParams is absent, an empty parameter list is passed to the builder.
            if (requestJsonObj.has(JSON_KEY_PUB_KEY_CRED_PARAMS)) {
                val keyParams = requestJsonObj.getJSONArray(JSON_KEY_PUB_KEY_CRED_PARAMS)
                for (i in 0 until keyParams.length()) {
                    val entry = keyParams.getJSONObject(i)
                    val entryType = entry.getString(JSON_KEY_TYPE)
                    val entryAlg = entry.getInt(JSON_KEY_ALG)
                    credentialParams.add(PublicKeyCredentialParameters(entryType, entryAlg))
                }
            }
            setParameters(credentialParams)
            // Descriptors are added to whatever list createExcludeCredentialList returns, so an
            // override of that method receives every entry.
            val excludeList = createExcludeCredentialList()
            if (requestJsonObj.has(JSON_KEY_EXCLUDE_CREDENTIALS)) {
                val excludedCredentials = requestJsonObj.getJSONArray(JSON_KEY_EXCLUDE_CREDENTIALS)
                for (i in 0 until excludedCredentials.length()) {
                    val entry = excludedCredentials.getJSONObject(i)
                    val entryType = entry.getString(JSON_KEY_TYPE)
                    // Credential ids arrive as Base64 text and are decoded to raw bytes.
                    // Transports are passed as null.
                    val entryId = entry.getString(JSON_KEY_ID).toByteArray()
                    val descriptor = Base64.decode(entryId, Base64.DEFAULT)
                    excludeList.add(PublicKeyCredentialDescriptor(entryType, descriptor, null))
                }
            }
            setExcludeList(excludeList)
            // getLong truncates fractional values, so 30.5 becomes 30.0. An absent timeout passes
            // null and leaves the library default.
            setTimeoutSeconds(if (requestJsonObj.has(JSON_KEY_TIMEOUT)) requestJsonObj.getLong(JSON_KEY_TIMEOUT).toDouble() else null)
            setAuthenticatorSelection(
                AuthenticatorSelectionCriteria.Builder()
                    .setAttachment(Attachment.PLATFORM).build()
            )
            return this.build()
        }
    }

    /**
     * Parses a JavaScript PublicKeyCredentialRequestOptions into the PublicKeyCredentialRequestOptions
     * object required by Google Play Services.
     * @param authenticateRequest JavaScript request decoded from base64 as JSON String
     * @return PublicKeyCredentialRequestOptions that can be used with the Fido2ApiClient
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun parseAuthenticateRequest(authenticateRequest: String): PublicKeyCredentialRequestOptions {
        // Unlike the registration request, the authentication options are nested under
        // "publicKey".
        val requestJsonObj = JSONObject(authenticateRequest).getJSONObject(JSON_KEY_PUBLIC_KEY)
        PublicKeyCredentialRequestOptions.Builder().run {
            val rpId = requestJsonObj.getString(JSON_KEY_RP_ID)
            val challenge = requestJsonObj.getString(JSON_KEY_CHALLENGE)
            // allowCredentials is required; if it is missing, a JSONException is thrown and the
            // sender stores a failed response.
            val allowCredentialsJsonArray = requestJsonObj.getJSONArray(JSON_KEY_ALLOWED_CREDENTIALS)
            val allowCredentialDescriptors: MutableList<PublicKeyCredentialDescriptor> = ArrayList()
            for (indx in 0 until allowCredentialsJsonArray.length()) {
                val descriptorJson = allowCredentialsJsonArray.getJSONObject(indx)
                val id = Base64.decode(descriptorJson.getString(JSON_KEY_ID), Base64.DEFAULT)
                val type = descriptorJson.getString(JSON_KEY_TYPE)
                val descriptor = PublicKeyCredentialDescriptor(
                        type,
                        id,
                        null
                )
                allowCredentialDescriptors.add(descriptor)
            }

            setRpId(rpId)
                    .setChallenge(Base64.decode(challenge, Base64.DEFAULT))
                    .setAllowList(allowCredentialDescriptors)

            // optDouble returns NaN when the key is absent or not numeric; only then is the
            // timeout left unset. Fractions are kept, so 30.5 stays 30.5.
            val timeout = requestJsonObj.optDouble(JSON_KEY_TIMEOUT)
            if (!java.lang.Double.isNaN(timeout))
                setTimeoutSeconds(timeout)
            return this.build()
        }
    }

    /**
     * Creates the exclude list for registration. VisibleForTesting.
     * @return A new empty array list of PublicKeyCredentialDescriptor.
     */
    @VisibleForTesting
    fun createExcludeCredentialList(): MutableList<PublicKeyCredentialDescriptor> {
        return ArrayList()
    }

    /**
     * Converts a successful registration response from Google Play Services into the JavaScript
     * required format.
     * @param response successful registration response from Fido2APiClient
     * @return WebResourceResponse with segregated registration data.
     * @throws JSONException
     */
    @VisibleForTesting
    fun createRegisterXHRSuccessResponse(
            response: AuthenticatorAttestationResponse):
            WebResourceResponse {
        // Produces
        // {"status":"success","data":{"id":k,"rawId":k,"response":{"clientDataJSON":c,"attestationObject":a}}}.
        // id and rawId both carry the same Base64 key handle.
        val clientDataJson = encodeBase64(response.clientDataJSON)
        val attestationObj = encodeBase64(response.attestationObject)
        val keyHandle = encodeBase64(response.keyHandle)
        val rawJsonObj = JSONObject()
        rawJsonObj.put(JSON_KEY_ID, keyHandle)
        rawJsonObj.put(JSON_KEY_RAW_ID, keyHandle)
        val registerResponseObj = JSONObject()
        registerResponseObj.put(JSON_KEY_CLIENT_DATA_JSON, clientDataJson)
        registerResponseObj.put(JSON_KEY_ATTESTATION_OBJ, attestationObj)
        rawJsonObj.put(JSON_KEY_RESPONSE, registerResponseObj)
        val responseJsonObj = JSONObject()
        responseJsonObj.put(JSON_KEY_STATUS, JSON_VAL_SUCCESS)
        responseJsonObj.put(JSON_KEY_DATA, rawJsonObj)
        return WebResourceResponse(
                JSON_VAL_CONTENT_TYPE_JSON,
                JSON_VAL_ENCODING_UTF8,
                ByteArrayInputStream(responseJsonObj.toString().toByteArray())
        )
    }

    /**
     * Creates the WebResourceResponse with the FIDO Eligibility Check result
     * @param response whether Fido is available
     * @return response carrying the eligibility result
     */
    fun createEligibilityCheckXHRResponse(response: Boolean):
            WebResourceResponse {
        val rawJsonObj = JSONObject()
        // The inner status is a boolean, while the outer status is the string "success":
        // {"status":"success","capabilities":{"pa":{"status":true}}}.
        rawJsonObj.put(JSON_KEY_STATUS, response)
        val rawJsonObj2 = JSONObject()
        rawJsonObj2.put(JSON_KEY_PA, rawJsonObj)
        val responseJsonObj = JSONObject()
        responseJsonObj.put(JSON_KEY_STATUS, JSON_VAL_SUCCESS)
        responseJsonObj.put(JSON_KEY_CAPABILITIES, rawJsonObj2)
        return WebResourceResponse(
            JSON_VAL_CONTENT_TYPE_JSON,
            JSON_VAL_ENCODING_UTF8,
            ByteArrayInputStream(responseJsonObj.toString().toByteArray())
        )
    }

    /**
     * Produces
     * {"status":"success","data":{"id":k,"rawId":k,"response":{"clientDataJSON":c,"authenticatorData":d,"signature":s}}},
     * with every value Base64 in DEFAULT form.
     */
    @VisibleForTesting
    fun createAuthenticateXHRSuccessResponse(response: AuthenticatorAssertionResponse):
            WebResourceResponse {
        val clientDataJson = encodeBase64(response.clientDataJSON)
        val authData = encodeBase64(response.authenticatorData)
        val keyHandle = encodeBase64(response.keyHandle)
        val signature = encodeBase64(response.signature)
        val rawJsonObj = JSONObject()
        rawJsonObj.put(JSON_KEY_ID, keyHandle)
        rawJsonObj.put(JSON_KEY_RAW_ID, keyHandle)
        val authenticateResponse = JSONObject()
        authenticateResponse.put(JSON_KEY_CLIENT_DATA_JSON, clientDataJson)
        authenticateResponse.put(JSON_KEY_AUTHENTICATOR_DATA, authData)
        authenticateResponse.put(JSON_KEY_SIGNATURE, signature)
        rawJsonObj.put(JSON_KEY_RESPONSE, authenticateResponse)
        val responseJsonObj = JSONObject()
        responseJsonObj.put(JSON_KEY_STATUS, JSON_VAL_SUCCESS)
        responseJsonObj.put(JSON_KEY_DATA, rawJsonObj)
        return WebResourceResponse(
                JSON_VAL_CONTENT_TYPE_JSON,
                JSON_VAL_ENCODING_UTF8,
                ByteArrayInputStream(responseJsonObj.toString().toByteArray())
        )
    }

    /**
     * Extracts the response of the GMS FIDO2 ApiClient and stores it as the pending response.
     * This will either be an authentication or registration result, or a failure.
     * @param data result from GMS, containing both errors and success responses
     * @param flow requestCode from the initial GMS authentication intent or registration intent
     */
    @Synchronized
    fun extractResponseFromFido(data: Intent?, flow: Int) {
        // A missing result intent, such as a cancelled activity, is stored as a failure so that
        // the next poll ends the session.
        if (data == null) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_get_response_error", "Response from Fido is null or empty")
            pendingResponse = createFailedResponse()
            return
        }
        if (data.hasExtra("FIDO2_ERROR_EXTRA")) {
            val serializedError: ByteArray? = data.getByteArrayExtra("FIDO2_ERROR_EXTRA")
            var errorMessage = "Received error response from Google Play Services FIDO2 API"
            if(serializedError != null){
                // The deserialized error's own message replaces the generic text in the analytics
                // event.
                val authenticatorErrorResponse = AuthenticatorErrorResponse.deserializeFromBytes(serializedError)
                errorMessage = authenticatorErrorResponse.errorMessage ?: errorMessage
            }
            pendingResponse = createFailedResponse()
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_get_response_error", errorMessage)
            return
        }
        if (data.hasExtra("FIDO2_RESPONSE_EXTRA")) {
            val serializedResponse: ByteArray? = data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")
            // The extra key may be present with a null value; this is treated as a failure.
            if (serializedResponse == null) {
                pendingResponse = createFailedResponse()
                AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_get_response_error", "Response from Fido is null or empty")
                return
            }
            // These flow codes must match the request codes passed to launchPendingIntent: 3437 in
            // launchAuthenticateIntent and 3438 in launchRegisterIntent. Any other flow leaves
            // pendingResponse as it was.
            when (flow) {
                3437 -> {
                    AnalyticsLogger.getInstance().logEvent("phnx_fido_auth_extract_response_from_fido_success", null)
                    val authenticatorAssertionResponse = AuthenticatorAssertionResponse.deserializeFromBytes(serializedResponse)
                    pendingResponse = createAuthenticateXHRSuccessResponse(authenticatorAssertionResponse)
                }
                3438 -> {
                    AnalyticsLogger.getInstance().logEvent("phnx_fido_register_extract_response_from_fido_success", null)
                    val authenticatorAttestationResponse = AuthenticatorAttestationResponse.deserializeFromBytes(serializedResponse)
                    pendingResponse = createRegisterXHRSuccessResponse(authenticatorAttestationResponse)
                }
            }
            return
        }
        // Reached only when the intent carries neither the error extra nor the response extra.
        pendingResponse = createFailedResponse()
        AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_get_response_error", "Bad response from Fido Client")
    }

    @Synchronized
    fun getFidoResponse(): WebResourceResponse {
        // If no session has been started, any stored result is dropped and a 202 pending reply is
        // returned. A result stored before isFirstLaunchAndSet runs is therefore never delivered.
        if (firstLaunch) {
            pendingResponse = null //clean any leftover response
            GlobalUtils.Log.error(TAG, "getFidoResponse() is called in a wrong order")
        }
        return if (pendingResponse == null) {
            createPendingResponse
        } else {
            // Handing out a result ends the session. Later polls get pending replies until
            // isFirstLaunchAndSet starts a new session.
            firstLaunch = true //reset
            pendingResponse as WebResourceResponse
        }
    }

    /**
     * Returns isFirstLaunch and set to false, clearing any leftover pendingResponse.
     * A returned FIDO response resets firstLaunch.
     * @return firstLaunch
     */
    @Synchronized
    fun isFirstLaunchAndSet(): Boolean {
        // Starts a session and clears any result left over from an earlier one, so the first poll
        // cannot return stale data.
        if (firstLaunch) {
            firstLaunch = false
            pendingResponse = null //clean any leftover response
            return true
        }
        return false
    }

    /**
     * Makes a FIDO credential authentication request to Google Play Services.
     * @param activity Activity which will be used to process the authentication response.
     * @param authenticateRequest Base64-encoded JavaScript request.
     */
    @Synchronized
    fun sendAuthenticateRequestToFido(activity: AppCompatActivity, authenticateRequest: String?) {
        // A null or empty request fails at once and no intent is launched.
        if (TextUtils.isEmpty(authenticateRequest)) {
            pendingResponse = createFailedResponse()
            return
        }
        // The request is Base64 of JSON text and is decoded as UTF-8 before parsing.
        try {
            val decodedRequest =
                    String(Base64.decode(authenticateRequest?.toByteArray(), Base64.DEFAULT), Charsets.UTF_8)
            // This logs once the sign-intent task has been requested, before the intent is
            // launched. A launch failure inside launchAuthenticateIntent is logged only, and no
            // failed response is stored.
            launchAuthenticateFidoIntent(activity, parseAuthenticateRequest(decodedRequest))
            AnalyticsLogger.getInstance().logEvent("phnx_fido_auth_launch_intent_success", null)
        } catch (e: JSONException) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_auth_get_request_options_json_exception", e.message)
            pendingResponse = createFailedResponse()
        } catch (e: IllegalArgumentException) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_auth_get_request_options_json_exception", e.message)
            pendingResponse = createFailedResponse()
        }
    }

    /**
     * Makes a FIDO Eligibility request to Google Play Services.
     * @param activity The Activity needed to launch the FIDO Eligibility task.
     */
    @Synchronized
    fun sendEligibilityRequestToFido(activity: AppCompatActivity) {
        // On a library without this method, the front end gets an immediate false rather than an
        // error.
        if (hasNecessaryFidoLibraryApi(FIDO_ELIGIBILITY_API_NAME)) {
            setUpFidoClientIfNotInitialized(activity)
            // The availability result arrives later on the task listener. Until it does, polls
            // receive pending replies.
            fido2Client.isUserVerifyingPlatformAuthenticatorAvailable()
                .addOnSuccessListener { isAvailable: Boolean -> pendingResponse = createEligibilityCheckXHRResponse(isAvailable) }
        } else {
            pendingResponse = createEligibilityCheckXHRResponse(false)
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_login")
        }
    }

    /**
     * Makes a FIDO credential registration request to Google Play Services.
     * @param activity Activity which will be used to process the registration response.
     * @param registerRequest the Base64-encoded JavaScript request
     */
    @Synchronized
    fun sendRegisterRequestToFido(activity: AppCompatActivity, registerRequest: String?) {
        // A null or empty request fails at once and no intent is launched.
        if (TextUtils.isEmpty(registerRequest)) {
            pendingResponse = createFailedResponse()
            return
        }
        try {
            val decodedRequest =
                    String(Base64.decode(registerRequest?.toByteArray(), Base64.DEFAULT), Charsets.UTF_8)
            // Same timing as authentication: success is logged before the registration intent
            // launches.
            launchRegisterFidoIntent(activity, parseRegisterRequest(decodedRequest))
            AnalyticsLogger.getInstance().logEvent("phnx_fido_register_launch_intent_success", null)
        } catch (e: JSONException) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_register_get_request_options_json_exception", e.message)
            pendingResponse = createFailedResponse()
        } catch (e: IllegalArgumentException) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_register_get_request_options_json_exception", e.message)
            pendingResponse = createFailedResponse()
        }
    }

    @VisibleForTesting
    @Synchronized
    fun setUpFidoClientIfNotInitialized(activity: AppCompatActivity) {
        // Once created, the client is reused, so it stays bound to the activity passed on the
        // first call.
        if (::fido2Client.isInitialized) return
        val cv = ConditionVariable()
        //Must do on UI thread
        activity.runOnUiThread(Runnable {
            fido2Client = Fido.getFido2ApiClient(activity)
            cv.open()
        })
        cv.block() //wait for setting up fido2Client
    }

    @VisibleForTesting
    fun launchAuthenticateFidoIntent(activity: AppCompatActivity, options: PublicKeyCredentialRequestOptions) {
        setUpFidoClientIfNotInitialized(activity)
        fido2Client.getSignIntent(options)
                .addOnSuccessListener { fido2PendingIntent: Fido2PendingIntent ->
                    launchAuthenticateIntent(
                            activity,
                            fido2PendingIntent
                    )
                }
    }

    @VisibleForTesting
    fun launchRegisterFidoIntent(activity: AppCompatActivity, options: PublicKeyCredentialCreationOptions) {
        setUpFidoClientIfNotInitialized(activity)
        fido2Client.getRegisterIntent(options)
                .addOnSuccessListener { fido2PendingIntent: Fido2PendingIntent ->
                    launchRegisterIntent(
                            activity,
                            fido2PendingIntent
                    )
                }
    }

    companion object {
        const val TAG = "FidoCredentialProvider"
        const val JSON_VAL_ENCODING_UTF8 = "UTF-8"
        const val JSON_VAL_CONTENT_TYPE_JSON = "application/json"
        const val JSON_VAL_SUCCESS = "success"
        const val JSON_VAL_FAILED = "failed"
        const val JSON_VAL_PENDING = "pending"
        const val JSON_KEY_CHALLENGE = "challenge"
        const val JSON_KEY_DATA = "data"
        const val JSON_KEY_ID = "id"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_ICON = "icon"
        const val JSON_KEY_PA = "pa"
        const val JSON_KEY_CAPABILITIES = "capabilities"
        const val JSON_KEY_RAW_ID = "rawId"
        const val JSON_KEY_RESPONSE = "response"
        const val JSON_KEY_CLIENT_DATA_JSON = "clientDataJSON"
        const val JSON_KEY_ATTESTATION_OBJ = "attestationObject"
        const val JSON_KEY_STATUS = "status"
        const val JSON_KEY_USER = "user"
        const val JSON_KEY_USER_DISPLAY_NAME = "displayName"
        const val JSON_KEY_ALG = "alg"
        const val JSON_KEY_PUB_KEY_CRED_PARAMS = "pubKeyCredParams"
        const val JSON_KEY_TYPE = "type"
        const val JSON_KEY_EXCLUDE_CREDENTIALS = "excludeCredentials"
        const val JSON_KEY_TRANSPORTS = "transports"
        const val JSON_KEY_ALLOWED_CREDENTIALS = "allowCredentials"
        const val JSON_KEY_AUTHENTICATOR_DATA = "authenticatorData"
        const val JSON_KEY_SIGNATURE = "signature"
        const val JSON_KEY_RP = "rp"
        const val JSON_KEY_RP_ID = "rpId"
        const val JSON_KEY_TIMEOUT = "timeout"
        const val JSON_KEY_PUBLIC_KEY = "publicKey"
        const val FIDO_ELIGIBILITY_API_NAME = "isUserVerifyingPlatformAuthenticatorAvailable"

        /**
         * Checks for the presence of the required GMS FIDO api method by reflection
         * @param methodName the name of the method to check for
         * @return true if exists and false otherwise
         */
        @JvmStatic
        fun hasNecessaryFidoLibraryApi(methodName: String): Boolean {
            // Both lookups go by exact signature: getFido2ApiClient(Activity), and methodName with
            // no parameters.
            try {
                //if the libs are not included in gradle, the app will fail early at compile time
                //here we're checking whether the API is new enough to support the Eligibility API call
                Fido::class.java.getMethod("getFido2ApiClient", Activity::class.java)
                Fido2ApiClient::class.java.getMethod(methodName)
            } catch (e: NoSuchMethodException) {
                GlobalUtils.Log.log(TAG, "FIDO2 api is lower than 18.1.0, cannot detect device Fido Eligibility")
                //the FIDO2 version is too old to check the device eligibility
                return false
            }
            return true
        }

        private fun launchAuthenticateIntent(activity: AppCompatActivity, fido2PendingIntent: Fido2PendingIntent) {
            //check that a PendingIntent was retrieved
            if (fido2PendingIntent.hasPendingIntent()) {
                try {
                    // The result returns to this activity's onActivityResult with request code
                    // 3437. That code is the flow value extractResponseFromFido expects for
                    // authentication.
                    fido2PendingIntent.launchPendingIntent(activity, 3437)
                } catch (e: IntentSender.SendIntentException) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_auth_launch_intent_error", e.message)
                } catch(e:ActivityNotFoundException) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_auth_launch_intent_error", e.message)
                }
            } else {
                //no PendingIntent to launch FIDO authentication
                GlobalUtils.Log.log(TAG, "Bad Response from GMS Task Callback, should never happen")
            }
        }

        private fun launchRegisterIntent(activity: AppCompatActivity, fido2PendingIntent: Fido2PendingIntent) {
            //check that a PendingIntent was retrieved
            if (fido2PendingIntent.hasPendingIntent()) {
                try {
                    // The result returns with request code 3438, which extractResponseFromFido
                    // treats as registration.
                    fido2PendingIntent.launchPendingIntent(activity, 3438)
                } catch (e: IntentSender.SendIntentException) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_register_launch_intent_error", e.message)
                } catch(e:ActivityNotFoundException) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_fido_register_launch_intent_error", e.message)
                }
            } else {
                //no PendingIntent to launch FIDO registration
                GlobalUtils.Log.log(TAG, "Bad Response from GMS Task Callback, should never happen")
            }
        }

    }
}
