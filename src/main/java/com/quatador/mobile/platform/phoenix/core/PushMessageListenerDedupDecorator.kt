package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter.INotificationListener
import org.json.JSONException
import org.json.JSONObject

class PushMessageListenerDedupDecorator(pushMessageListener: INotificationListener, context: Context) : INotificationListener {
    private val wrappedListener = pushMessageListener
    private val dedupStore = DeduplicationStore.getInstance(context)

    @VisibleForTesting
    fun getMetaData(message: RemoteMessage) : JSONObject? {
        try {
            message.data["meta"]?.also{
                val result = JSONObject()
                result.put("meta", JSONObject(it))
                return result
            }
            return null
        } catch (exception: JSONException) {
            // meta data is not valid json
            return null
        }
    }

    override fun onNotificationReceived(message: RemoteMessage) {
        val meta = getMetaData(message)

        // Messages without usable meta cannot be deduplicated and are always forwarded. Meta is recorded before
        // forwarding, so an identical later message counts as a duplicate.
        if (meta == null || !dedupStore.isDuplicate(meta)) {
            meta?.let { dedupStore.record(it) }
            wrappedListener.onNotificationReceived(message)
        }
    }
}
