/*
 * Runs one registration. It builds a JSON body from the app, device, OS and push details, then
 * hashes that body together with the request's Cookie header. If a registration id is known for
 * the endpoint and the hash matches the stored one, it reports success without a network call,
 * unless the request is forced. Otherwise it posts the body to the endpoint plus the registration
 * path. It then stores the returned registrationId and the hash, logs a timed telemetry event and
 * reports to the callback.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import org.json.JSONException
import org.json.JSONObject

/**
 * Registration REST call. Unless forced, it is skipped when the registered identifiers are the
 * same as last time.
 */
internal class RegisterRequestRunnable(
    private val context: Context,
    private val endpoint: Uri,
    private val request: RegisterRequest,
    private val pushToken: String,
    private val isForcedRegistrationRequest: Boolean,
    private val callback: IRequestCallback,
    private val stateManager: NotificationBackendStateManager,
    private val serviceType: String
) : Runnable {

    /**
     * Gson serializes the Registration with its nested identifier objects. The push token and
     * service type come from the constructor; the notification flags come from the request.
     */
    internal fun createRegistrationData(): String {
        val registration = RequestData.Registration()
        registration.app = DeviceIdentifiers.AppInfo(context)
        registration.deviceIds = DeviceIdentifiers.DeviceIds(context)
        registration.deviceInfo = DeviceIdentifiers.DeviceInfo()
        registration.os = DeviceIdentifiers.OsInfo()
        val pushInfo = RequestData.PushInfo()
        pushInfo.appNotificationEnabled = request.appNotificationEnabled
        pushInfo.osNotificationEnabled = request.appNotificationEnabled
        pushInfo.pushService = serviceType
        pushInfo.pushToken = pushToken
        registration.pushInfo = pushInfo
        return ShadowfaxUtil.getGson().toJson(registration)
    }

    override fun run() {
        val body = createRegistrationData()
        // Because the Cookie header is part of the hash, a changed cookie forces a new
        // registration even when the body is identical. With no headers or no Cookie, an empty
        // string is appended.
        val hashedIdentifiers = Fnv1aHash.hash64(body + (request.authenticationHeaders?.get("Cookie") ?: ""))
        val state = stateManager.getNotificationBackendState(endpoint)
        if (!isForcedRegistrationRequest && state?.registrationId != null &&
            state.lastHashedRegisteredIdentifiers == hashedIdentifiers) {
            callback.onSuccess()
            return
        }
        val params: MutableMap<String, String> = HashMap()
        val builder = endpoint.buildUpon()
        builder.appendEncodedPath(context.getString(R.string.registration_path))
        val startTime = SystemClock.elapsedRealtime()
        try {
            val result = ShadowfaxNetworkAPI.getInstance(context)
                .executeJSONPost(context, builder.toString(), request.authenticationHeaders, body)
            val registrationId = JSONObject(result).getString("registrationId")
            // Both cache writes and the state update happen only after registrationId has been
            // parsed, so any failed call leaves the stored id and hash unchanged.
            ShadowfaxCache.saveRegistrationId(context, endpoint, registrationId)
            ShadowfaxCache.saveHashedRegisteredIdentifiers(context, endpoint, hashedIdentifiers)
            stateManager.updateNotificationBackendState(endpoint,
                NotificationBackendState(context, endpoint, hashedIdentifiers))
            EventLogger.getInstance().logTelemetryEvent("shfx_registration_success", builder.toString(),
                SystemClock.elapsedRealtime() - startTime, 200, params)
            callback.onSuccess()
        } catch (e: HttpConnectionException) {
            val info = ShadowfaxNetworkHandler.handleNetworkError("shfx_registration_failure",
                "shfx_registration_network_failure", params, e, context, endpoint)
            EventLogger.getInstance().logTelemetryEvent(info.eventName, builder.toString(),
                SystemClock.elapsedRealtime() - startTime, e.responseCode, info.params)
            callback.onError(info.requestErrorCode, info.errorMsg)
        } catch (e: JSONException) {
            // A missing or non-JSON registrationId lands here. The event still records status 200
            // because the HTTP call itself succeeded, and code 6 goes to both the event and the
            // callback.
            params[EventLogger.PARAM_KEY_ERROR_CODE] = "6"
            params[EventLogger.PARAM_KEY_ERROR_MESSAGE] = e.message ?: ""
            EventLogger.getInstance().logTelemetryEvent("shfx_registration_failure", builder.toString(),
                SystemClock.elapsedRealtime() - startTime, 200, params)
            callback.onError(6, ShadowfaxUtil.getErrorMessage(e.message))
        }
    }
}
