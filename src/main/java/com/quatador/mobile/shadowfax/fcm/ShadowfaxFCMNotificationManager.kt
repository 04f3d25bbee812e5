/*
 * Connects Shadowfax to the shared SFXFCMNotification dispatcher. Construction registers the
 * manager's own listener under ShadowfaxFCM.SHADOWFAX_FCM and applies any push token the
 * dispatcher already has. Every message reaches that listener, which then does three things: it
 * passes metadata to each notification-received listener from ShadowfaxEnvironment, it logs a
 * received event when that event is enabled, and it notifies the PSA event handler. Token-change
 * listeners get listeners from the same factory. Their message callbacks return at once, so they
 * only forward token refreshes. Backend states are kept in mBEStateMap, keyed by endpoint.
 */
package com.quatador.mobile.shadowfax.fcm

import android.content.Context
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.NotificationBackendState
import com.quatador.mobile.shadowfax.Shadowfax
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxEnvironment
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxPSAEventHandler
import com.quatador.mobile.shadowfax.ShadowfaxUtil
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationListener

/**
 * Shadowfax Notification Manager for FCM.
 */
open class ShadowfaxFCMNotificationManager(context: Context) : ShadowfaxNotificationManager(context) {

    /**
     * The listener must exist before it is registered on the next lines. The stored token is read
     * last, so a token obtained before this manager was built is still applied.
     */
    init {
        sfxNotificationListener = createSFXNotificationListener(this)
        @Suppress("UNCHECKED_CAST")
        SFXFCMNotification.getInstance().addNotificationListener(ShadowfaxFCM.SHADOWFAX_FCM,
            sfxNotificationListener as SFXNotificationListener<RemoteMessage>)
        // Passes isFCMAutoIntegration on to the event logger during construction.
        setIsAutoModeInEventLogger(isFCMAutoIntegration)
        // When the dispatcher has no token yet, nothing is set here and the first onTokenRefresh
        // supplies it.
        SFXFCMNotification.getInstance().pushToken?.let { setPushToken(it) }
    }

    override fun getServiceType(): String = SERVICE_TYPE_FCM

    override fun addTokenChangeListener(tag: String, tokenChangeListener: Shadowfax.TokenChangeListener) {
        // The tag is the key in the dispatcher's listener map, so adding with a tag already in use
        // replaces the earlier listener.
        SFXFCMNotification.getInstance().addNotificationListener(tag, createSFXNotificationListener(tokenChangeListener))
    }

    override fun removeTokenChangeListener(tag: String) {
        SFXFCMNotification.getInstance().removeNotificationListener(tag)
    }

    /**
     * Returns null for an endpoint that has never been given a state.
     */
    override fun getNotificationBackendState(endpoint: Uri): NotificationBackendState? = mBEStateMap[endpoint]

    override fun updateNotificationBackendState(endpoint: Uri, newState: NotificationBackendState) {
        mBEStateMap[endpoint] = newState
    }

    /**
     * Token updates reach the manager through onTokenRefresh, which calls setPushToken.
     */
    override fun onTokenChange(pushToken: String) {
    }

    /**
     * The listener argument decides the role: only the manager itself processes messages, while
     * any other listener only hears token refreshes.
     */
    override fun createSFXNotificationListener(listener: Shadowfax.TokenChangeListener): SFXNotificationListener<RemoteMessage> {
        return object : SFXNotificationListener<RemoteMessage> {
            override fun onNotificationReceived(message: RemoteMessage) {
                // Only the manager's own listener processes notifications.
                if (listener !is ShadowfaxFCMNotificationManager) {
                    return
                }
                // Metadata is built inside the loop for each listener. If there are no listeners,
                // or if building it throws, it stays null and is rebuilt from the message for the
                // analytics call below.
                var metadata: ShadowfaxMetaData? = null
                for ((_, receivedListener) in ShadowfaxEnvironment.getNotificationReceivedFromSFXListener()) {
                    try {
                        metadata = ShadowfaxMetaData.from(message)
                        receivedListener.onNotificationReceived(metadata)
                    } catch (t: Throwable) {
                        // a failing listener must not stop the others
                    }
                }
                // psaMessage can be null. In that case the PSA handler is not notified, but the
                // received event is still logged.
                val psaMessage = ShadowfaxUtil.convertFcmMessageToShadowfaxNotificationMessageData(message)
                if (isShfxNotificationReceivedEnabled()) {
                    ShadowfaxAnalytics.logNotificationReceivedEvent(metadata ?: ShadowfaxMetaData.from(message), "text",
                        ShadowfaxUtil.getShadowfaxNotificationAnalytics(psaMessage))
                }
                psaMessage?.let { ShadowfaxPSAEventHandler.notify("notification_received", it) }
            }

            override fun onAppNotificationPermissionStatusChange(isAppNotificationAllowed: Boolean) {
                // do nothing
            }

            override fun onIntegrationTypeUpdate(isAutoIntegration: Boolean) {
                // do nothing
            }

            override fun onTokenRefresh(token: String) {
                // Every listener made by this factory calls setPushToken, so one refresh sets the
                // token once per registered listener. The manager's own onTokenChange does
                // nothing.
                setPushToken(token)
                listener.onTokenChange(token)
            }

            override fun onUnhandledNotification(message: RemoteMessage) {
                if (listener !is ShadowfaxFCMNotificationManager) {
                    return
                }
                // An unhandled message is logged as discarded with EVENT_ERROR_UNHANDLED, and only
                // by the manager's own listener.
                ShadowfaxAnalytics.logNotificationDiscardedEvent(null, ShadowfaxMetaData.from(message), EVENT_ERROR_UNHANDLED,
                    ShadowfaxUtil.getShadowfaxNotificationAnalytics(
                        ShadowfaxUtil.convertFcmMessageToShadowfaxNotificationMessageData(message)))
            }
        }
    }
}
