/*
 * Adapts intents that carry ADM push extras to the shared SFXNotification base through a lazily
 * created singleton. The singleton turns an intent's string extras into a JSONObject, supplies no
 * default filter, and keeps refreshed tokens in the inherited token field. The init block reports
 * the integration type once, with isADMAutoIntegration still false, because it runs before any
 * caller can reach the instance to set the flag.
 */
package com.quatador.mobile.shadowfax.messaging.notification

import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.messaging.util.SFXCoreUtils
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class SFXADMNotification private constructor() : SFXNotification<Intent>() {

    companion object {
        private const val TAG = "SFXADMNotification"

        @Volatile
        internal var sInstance: SFXADMNotification? = null

        @JvmStatic
        fun getInstance(): SFXADMNotification {
            // The volatile field lets this unlocked check skip the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            if (sInstance == null) {
                synchronized(SFXADMNotification::class.java) {
                    if (sInstance == null) {
                        sInstance = SFXADMNotification()
                    }
                }
            }
            return sInstance!!
        }
    }

    var isADMAutoIntegration: Boolean = false
        internal set

    init {
        notifyIntegrationType(isADMAutoIntegration)
    }

    @Throws(JSONException::class)
    internal fun convertBundleToJson(extras: Bundle?): JSONObject{
        if (extras == null) {
            return JSONObject()
        } else {
            val data : MutableMap<String, String> = HashMap()
            // Bundle.getString returns null for extras that are not strings, so those are dropped:
            // extras {a="x", b=5} become {"a":"x"}.
            extras.keySet().forEach { key ->
                val value = extras.getString(key)
                value?.let{
                    data[key] = value
                }
            }
            return SFXCoreUtils.convertMapToJson(data)
        }
    }

    @VisibleForTesting
    internal fun doConvertJson(message: Intent): JSONObject? {
        return convertToJson(message)
    }

    @VisibleForTesting
    internal fun getDefaultNotificationFilter(): SFXNotificationFilter<Intent>? {
        return defaultNotificationFilter()
    }

    override fun convertToJson(message: Intent): JSONObject? {
        message.extras?.let {
            // Any Throwable thrown by the conversion yields null, and so does an intent with no
            // extras.
            try {
                return convertBundleToJson(it)
            } catch (e: Throwable) {
                // swallow
            }
        }
        return null
    }

    override fun defaultNotificationFilter(): SFXNotificationFilter<Intent>? {
        return null
    }

    override fun tokenRefreshed(token: String) {
        this.token = token
    }
}
