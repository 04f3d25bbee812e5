package com.quatador.mobile.shadowfax.messaging.notification

import com.quatador.mobile.shadowfax.messaging.internal.SFXNotificationManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Dispatches push messages of type T to the registered filters and listeners, and keeps the
 * current push token.
 */
abstract class SFXNotification<T> {
    @Volatile
    protected var token: String? = null

    val pushToken: String?
        get() = token

    private val listeners = ConcurrentHashMap<String, SFXNotificationListener<T>>()
    private val filters = ConcurrentHashMap<String, SFXNotificationFilter<T>>()

    protected abstract fun convertToJson(message: T): JSONObject?

    protected abstract fun defaultNotificationFilter(): SFXNotificationFilter<T>?

    abstract fun tokenRefreshed(token: String)

    fun addNotificationListener(tag: String, listener: SFXNotificationListener<T>) {
        listeners[tag] = listener
    }

    fun removeNotificationListener(tag: String) {
        listeners.remove(tag)
    }

    /**
     * Returns the id to remove the filter with.
     */
    fun addNotificationFilter(filter: SFXNotificationFilter<T>): String {
        val id = UUID.randomUUID().toString()
        filters[id] = filter
        return id
    }

    fun removeNotificationFilter(id: String) {
        filters.remove(id)
    }

    /**
     * Hands the message to every matching filter; listeners then hear of it as received, or as
     * unhandled when no filter matched.
     */
    fun notificationReceived(message: T) {
        val json = convertToJson(message)
        var handled = false
        for (filter in filters.values) {
            if (filter.matches(json)) {
                handled = true
                post { filter.listener?.onNotificationReceived(message) }
            }
        }
        if (!handled) {
            defaultNotificationFilter()?.takeIf { it.matches(json) }?.let { filter ->
                handled = true
                post { filter.listener?.onNotificationReceived(message) }
            }
        }
        for (listener in listeners.values) {
            post {
                if (handled) listener.onNotificationReceived(message) else listener.onUnhandledNotification(message)
            }
        }
    }

    fun notifyTokenRefresh(token: String) {
        for (listener in listeners.values) {
            post { listener.onTokenRefresh(token) }
        }
    }

    fun notifyIntegrationType(isAutoIntegration: Boolean) {
        for (listener in listeners.values) {
            post { listener.onIntegrationTypeUpdate(isAutoIntegration) }
        }
    }

    fun notifyNotificationStatus(isAppNotificationAllowed: Boolean) {
        for (listener in listeners.values) {
            post { listener.onAppNotificationPermissionStatusChange(isAppNotificationAllowed) }
        }
    }

    /**
     * Runs on the callback handler when one is set, else on the calling thread.
     */
    private fun post(block: () -> Unit) {
        val handler = SFXNotificationManager.callbackHandler
        if (handler != null) {
            handler.post { block() }
        } else {
            block()
        }
    }
}
