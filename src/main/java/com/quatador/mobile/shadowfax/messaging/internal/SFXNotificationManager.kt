package com.quatador.mobile.shadowfax.messaging.internal

import android.content.Context
import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.DefaultChannel
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject

/**
 * This manager supports two ways to receive push notifications and to update push notification
 * FCM tokens. One is auto-integration and another is app manual integration.
 *
 * The auto-integration is the default, as read from the FCM.autoIntegration flag of the config json.
 */
object SFXNotificationManager {
    const val SHADOWFAX_NOTIFICATION_SETTING_KEY = "ShadowfaxNotificationSettings"
    private const val DEFAULT_CHANNEL_KEY = "DefaultChannel"
    private const val TAG = "SFXNotificationManager"
    private const val FCM_KEY = "FCM"
    private const val INTEGRATION_TYPE_KEY = "autoIntegration"

    // one hour in milliseconds
    @JvmField
    val WAITING_TIME: Int = 3600000
    private var latestUpdatedToken: String = ""

    @get:Synchronized
    @set:Synchronized
    var callbackHandler: Handler? = null

    //  last token update time
    @JvmField
    var lastTokenUpdateTime: Long = System.currentTimeMillis()

    //  default config json name
    const val DEFAULT_CONFIG_JSON = "shadowfaxNotificationConfig.json"

    @Synchronized
    internal fun doFCMTokenUpdate(token: String) {
        // Stored before notifying so that onFCMTokenRefresh compares later tokens against this
        // one.
        latestUpdatedToken = token
        SFXFCMNotification.getInstance().tokenRefreshed(latestUpdatedToken)
        SFXFCMNotification.getInstance().notifyTokenRefresh(token)
    }

    /**
     * To know what's the current time
     */
    @VisibleForTesting
    internal fun getCurrentTime(): Long{
        return System.currentTimeMillis()
    }

    /**
     * To get a DefaultChannel object from parsing config json
     *
     * @param context application Context
     * @param configJson application config JSONObject in Shadowfax module
     * @return a DefaultChannel object to setup channel
     */
    fun getDefaultChannelFromConfigJson(context: Context, configJson: JSONObject?): DefaultChannel? {
        configJson?.let {
            try {
                val defaultChannelObj = configJson
                        .getJSONObject(SHADOWFAX_NOTIFICATION_SETTING_KEY)
                        .getJSONObject(DEFAULT_CHANNEL_KEY)
                // Missing fields fall back to these defaults. A missing settings or DefaultChannel
                // object throws JSONException instead, and the method returns null.
                return DefaultChannel(defaultChannelObj.optString("id", "sdfx.psa_default_channel"),
                        defaultChannelObj.optString("name", "General"),
                        defaultChannelObj.optString("desc", ""),
                        defaultChannelObj.optString("importance", "IMPORTANCE_DEFAULT"))
            } catch (e: JSONException) {
                e.toString()
            }
        }
        // Reached when configJson is null or either object is absent.
        return null
    }

    /**
     * To check into json to get auto-integration value from the flag: FCM.autoIntegration
     *
     * @param context application Context
     * @param configJson application config JSONObject in shadowfax
     * @return the FCM.autoIntegration flag, true when it can't be read
     */
    fun isFCMAutoIntegration(context: Context, configJson: JSONObject?): Boolean{
        // Stays true when the settings or FCM object is missing, or the flag is absent or not a
        // boolean.
        var isAutoIntegration = true     // the default value for auto integration is true
        configJson?.let {
            try {
                configJson.getJSONObject(SHADOWFAX_NOTIFICATION_SETTING_KEY).let {
                    it.getJSONObject(FCM_KEY)?.let {
                        isAutoIntegration = it.getBoolean(INTEGRATION_TYPE_KEY)
                    }
                }
            } catch (je: JSONException) {
                // swallow this exception
            }
        }
        return isAutoIntegration
    }

    /**
     * Not synchronized itself; only the update step in doFCMTokenUpdate holds the lock.
     */
    internal fun onFCMTokenRefresh(token: String) {
        getCurrentTime().let {
            // Update when the token changed or at least WAITING_TIME has passed. For example, the
            // same token refreshed after 30 minutes is skipped, and after 61 minutes it is sent
            // again. The first non-empty token always passes because latestUpdatedToken starts
            // empty.
            if (latestUpdatedToken != token || it - lastTokenUpdateTime >= WAITING_TIME) {
                // Set before the update so a repeat within the hour is suppressed.
                lastTokenUpdateTime = it
                doFCMTokenUpdate(token)
            }
        }
    }

    /**
     * Notifies Shadowfax whether the app's notifications are allowed.
     */
    fun onNotifyAppNotificationStatus(isAppNotificationAllowed: Boolean) {
        SFXFCMNotification.getInstance().notifyNotificationStatus(isAppNotificationAllowed)
    }

    /**
     * Notifies Shadowfax whether the FCM integration type is auto-integration or not.
     */
    fun onNotifyFCMIntegrationType(isFcmAutoIntegrate: Boolean) {
        SFXFCMNotification.getInstance().notifyIntegrationType(isFcmAutoIntegrate)
    }

    /**
     * Serialized with token updates on this object's lock.
     */
    @Synchronized
    fun onSFXcmNotificationTriggered(message: RemoteMessage) {
        SFXFCMNotification.getInstance().notificationReceived(message)
    }
}
