/*
 * Adapts push messages delivered as Intents to Flurry's notification framework. A lazily created
 * singleton reports its integration type when it is built and flattens an Intent's extras into a
 * JSON object of string values. It also stores refreshed tokens and supplies no default
 * notification filter.
 */
package com.quatador.mobile.shadowfax

import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.flurry.android.marketing.messaging.notification.FlurryNotification
import com.flurry.android.marketing.messaging.notification.FlurryNotificationFilter
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of [FlurryNotification] for push messages delivered as [Intent]s.
 */
class FlurryADMNotification private constructor() : FlurryNotification<Intent>() {

    // this is false by default
    var isADMAutoIntegration: Boolean = false
        /**
         * Only this module can change the flag, and init runs right after the false initializer,
         * so construction always reports false.
         */
        internal set

    companion object {
        private const val TAG = "FlurryADMNotification"
        @Volatile internal var sInstance: FlurryADMNotification? = null

        /**
         * Returns the [FlurryADMNotification] singleton.
         *
         * @return the [FlurryADMNotification] singleton
         */
        @JvmStatic
        fun getInstance(): FlurryADMNotification =
            sInstance ?: run {
                // This is double-checked locking. The volatile field lets the unlocked read see a
                // fully built instance, and the lock keeps two threads from each creating one.
                synchronized(FlurryADMNotification::class.java) {
                    if (sInstance == null) {
                        sInstance = FlurryADMNotification()
                    }
                    sInstance!!
                }
            }
    }

    init {
        notifyIntegrationType(isADMAutoIntegration)
    }

    @Throws(JSONException::class)
    internal fun convertBundleToJson(bundle: Bundle?): JSONObject {
        if (bundle == null) {
            return JSONObject()
        }
        val payload = HashMap<String, String>()

        for (key in bundle.keySet()) {
            // Only string-valued extras are copied, so keys whose value is null or not a String
            // are dropped from the JSON.
            bundle.getString(key)?.let { payload[key] = it }
        }

        return convertMapToJson(payload)
    }

    override fun convertToJson(message: Intent): JSONObject? {
        // An Intent without extras yields null, whereas a null bundle passed straight to
        // convertBundleToJson yields an empty object. Any conversion error also yields null.
        val extras = message.extras ?: return null

        return try {
            convertBundleToJson(extras)
        } catch (t: Throwable) {
            null
        }
    }

    override fun defaultNotificationFilter(): FlurryNotificationFilter<Intent>? {
        return null
    }

    override fun tokenRefreshed(token: String) {
        this.token = token
    }

    @VisibleForTesting
    internal fun doConvertJson(message: Intent): JSONObject? {
        return convertToJson(message)
    }

    @VisibleForTesting
    internal fun getDefaultNotificationFilter(): FlurryNotificationFilter<Intent>? {
        return defaultNotificationFilter()
    }
}
