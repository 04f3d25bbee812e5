/*
 * Classifies an incoming push message by its source and turns it into a NotificationModel. Unknown
 * sources never yield a model. Rivendell messages carry two JSON strings in their data map, which
 * are parsed and merged into one object before conversion. Each Rivendell instance keeps the last
 * model it produced so that a later discard log can build its title, so toNotificationModel must
 * succeed on the same instance before logDiscardNotificationEvent has anything to send.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.buildNotificationTitle
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApi

/**
 * Keys of the merged JSON object given to the model converter. The Rivendell "data" entry keeps
 * its name, and its "rmeta" entry is stored under "meta".
 */
private const val NOTIFICATION_MODEL_DATA = "data"

private const val NOTIFICATION_MODEL_META = "meta"

private const val RIVENDELL_DATA = "data"

private const val RIVENDELL_META = "rmeta"

/**
 * Defines the source of received message, usually from Google Firebase Cloud Messaging
 */
sealed class RemoteMessageSourceType : NotificationModelConverter {

    companion object {
        protected const val TAG = "RemoteMessageSourceType"
    }

    data class Unknown(val remoteMessage: RemoteMessage) : RemoteMessageSourceType() {
        override fun toNotificationModel(): NotificationModel? = null
    }

    data class Rivendell(val remoteMessage: RemoteMessage) : RemoteMessageSourceType() {
        // Last converted model, used when logging discard events
        private var model: NotificationModel? = null

        /**
         * Yields null if either key is missing or either string fails to parse as JSON. A null
         * conversion result leaves the previously cached model as it was.
         */
        override fun toNotificationModel(): NotificationModel? =
            remoteMessage.data[RIVENDELL_DATA]?.let { dataJson ->
                remoteMessage.data[RIVENDELL_META]?.let { metaJson ->
                    runCatching { JsonParser.parseString(dataJson) }.getOrNull()?.let { data ->
                        runCatching { JsonParser.parseString(metaJson) }.getOrNull()?.let { meta ->
                            val model = JsonObject().apply {
                                add(NOTIFICATION_MODEL_DATA, data)
                                add(NOTIFICATION_MODEL_META, meta)
                            }.toNotificationModel()?.also {
                                this.model = it
                            }
                            return model
                        }
                    }
                }
            }

        /**
         * Does nothing when no model has been cached, for example when conversion failed or was
         * never called on this instance.
         */
        fun logDiscardNotificationEvent(
            shadowfaxApi: ShadowfaxApi,
            errorType: String
        ) {
            model?.run {
                shadowfaxApi.logDiscardNotificationEvent(
                    messageText = buildNotificationTitle(),
                    remoteMessage = remoteMessage,
                    errorType = errorType,
                    optionalParams = emptyMap()
                )
            }
        }
    }
}
