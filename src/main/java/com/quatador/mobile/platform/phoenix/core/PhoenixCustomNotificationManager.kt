/*
 * Receives push messages that the host app delivers itself as Intents and passes auth messages to
 * PushMessageHandler. setMessage flattens the Intent's String extras into JSON, drops the message
 * if DeduplicationStore has already seen it, stores it, and handles it only if its "meta" names
 * the topic "auth", passing on the decoded "data" object. setPushToken forwards the app's token to
 * AuthManager, subscribe delegates to CometManager, and initPushService does nothing.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

class PhoenixCustomNotificationManager(context: Context) : INotificationManager {
    private lateinit var context: Context

    private lateinit var authMessageHandler: PushMessageHandler

    private lateinit var subscriptionManager: CometManager

    private lateinit var payloadStore: PayloadStore

    private lateinit var logTag: String

    init {
        this.context = context
        authMessageHandler = PushMessageHandler(context)
        subscriptionManager = CometManager(context)
        payloadStore = DeduplicationStore.getInstance(context)
        logTag = "PhoenixCustomNotificationManager"
    }

    /**
     * Expects "meta" and "data" as strings that themselves hold JSON, for example meta
     * "{\"topic\":\"auth\"}"; a missing key or another topic returns null, and malformed JSON is
     * logged as a warning and also returns null.
     */
    private fun parseAuthPayload(jsonPayload: JSONObject): JSONObject? {
        return try {
            /* The JSON payload needs to contain the following.

               "meta" -> "{\"topic\":\"auth\"}"
               "data" -> a JSON object encoded as a string

             */

            if (!jsonPayload.has("meta") or !jsonPayload.has("data")) {
                return null
            }

            val meta = JSONObject(jsonPayload.getString("meta"))
            if (!meta.has("topic") or !("auth" == meta.getString("topic"))) {
                return null
            }

            val data = JSONObject(jsonPayload.getString("data"))
            data
        } catch (exception: JSONException) {
            AnalyticsLogger.getInstance()
                .logWarning(logTag as String, "json parsing error")
            null
        }
    }

    /**
     * Only String values are copied; other types in the bundle are dropped, so duplicate detection
     * and parsing see only string extras.
     */
    private fun bundleToJson(bundle: Bundle): JSONObject {
        val payload = JSONObject()
        val keys = bundle.keySet()
        for (key in keys) {
            val item = bundle[key]
            if (item is String) {
                payload.put(key, item)
            }
        }
        return payload
    }


    override fun initPushService() {
        //no-op
    }

    fun setMessage(intent: Intent) {
        val bundle = intent.extras ?: return
        val jsonPayload = bundleToJson(bundle)
        // The duplicate check and store cover every payload, not just auth ones, so a repeated
        // non-auth message is also ignored.
        if (payloadStore.isDuplicate(jsonPayload)) {
            return
        }

        payloadStore.store(jsonPayload)

        val authMessage = parseAuthPayload(jsonPayload)
        if (authMessage != null) {
            authMessageHandler.handleMessage(authMessage)
            AnalyticsLogger.getInstance().logEvent("phnx_account_key_notification_received_push", null)
        }
    }

    fun setPushToken(token: String) {
        // The token is handed to the shared AuthManager instance, and an analytics event records
        // the call.
        val authManager = AuthManager.getInstance(context) as AuthManager
        authManager.setPushToken(token)
        AnalyticsLogger.getInstance().logEvent("phnx_account_key_custom_set_push_token", null)
    }

    override fun subscribe(account: IAccount?) {
        subscriptionManager.subscribeAccount(context, account)
    }
}
