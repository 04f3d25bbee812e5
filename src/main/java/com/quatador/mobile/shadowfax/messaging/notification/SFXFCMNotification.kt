/*
 * Adapts Firebase RemoteMessage pushes to the SFXNotification base through a lazily created
 * singleton: the message's data map becomes a JSONObject, no default filter is supplied, and a
 * refreshed token is stored in the inherited token field. SFXNotificationManager reaches this
 * class through getInstance to forward new tokens and received messages.
 */
package com.quatador.mobile.shadowfax.messaging.notification

import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.messaging.util.SFXCoreUtils
import org.json.JSONException
import org.json.JSONObject

class SFXFCMNotification private constructor() : SFXNotification<RemoteMessage>() {

    companion object {
        private const val TAG = "SFXFCMNotification"

        @Volatile
        internal var sInstance: SFXFCMNotification? = null

        @JvmStatic
        fun getInstance(): SFXFCMNotification {
            // Double-checked locking: the volatile field makes the unlocked read see a fully built
            // instance, and the locked recheck allows only one to be created.
            if (sInstance == null) {
                synchronized(SFXFCMNotification::class.java) {
                    if (sInstance == null) {
                        sInstance = SFXFCMNotification()
                    }
                }
            }
            return sInstance!!
        }
    }

    @VisibleForTesting
    fun doConvertJson(message: RemoteMessage): JSONObject? {
        return convertToJson(message)
    }

    @VisibleForTesting
    @Throws(JSONException::class)
    fun doConvertMapToJson(dataMap: Map<String, String>) : JSONObject {
        return SFXCoreUtils.convertMapToJson(dataMap)
    }

    override fun convertToJson(message: RemoteMessage): JSONObject? {
        // An empty data map, or a JSONException from the conversion, returns null rather than an
        // empty JSONObject.
        message.data.takeIf { !it.isEmpty() }?.let {
            try {
                return doConvertMapToJson(it)
            } catch (e: JSONException) {
                // swallow
            }
        }
        return null
    }

    internal fun getDefaultNotificationFilter(): SFXNotificationFilter<RemoteMessage>? {
        return null
    }

    override fun defaultNotificationFilter(): SFXNotificationFilter<RemoteMessage>? {
        return getDefaultNotificationFilter()
    }

    override fun tokenRefreshed(token: String){
        this.token = token
    }
}
