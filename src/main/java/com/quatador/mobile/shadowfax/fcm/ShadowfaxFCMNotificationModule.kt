/*
 * Building a module has a side effect: it registers every filter of its config with the shared
 * SFXFCMNotification singleton. Both constructors store the config first and then register the
 * filters. Each filter's builder gets a listener that, when the filter has a notification
 * listener, first calls cancelOldActiveNotification and then passes the message on. The id that
 * addNotificationFilter returns is written back into the filter, so the filter can be removed
 * later.
 */
package com.quatador.mobile.shadowfax.fcm

import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilterListener

/**
 * Notification module that registers each filter from an FCM config with the shared
 * SFXFCMNotification instance when it is constructed.
 */
open class ShadowfaxFCMNotificationModule : ShadowfaxNotificationModule {
    /**
     * Null only until the constructor's init call sets it.
     */
    internal var config: FCMNotificationListenerConfig? = null

    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                config: FCMNotificationListenerConfig,
                endpointType: Int) : super(shadowfaxNotificationManager, endpointType) {
        initShadowfaxFCMNotificationModule(config)
    }

    @Deprecated("")
    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                config: FCMNotificationListenerConfig,
                settings: NotificationModuleSettings?)
            : super(shadowfaxNotificationManager, settings) {
        initShadowfaxFCMNotificationModule(config)
    }

    private fun initShadowfaxFCMNotificationModule(config: FCMNotificationListenerConfig) {
        this.config = config
        addSFXNotificationFilterListeners(config.FCMFilterList)
    }

    @VisibleForTesting
    internal fun addSFXNotificationFilterListeners(filterList: List<ShadowfaxFCMNotificationFilter>) {
        val fcmNotification = SFXFCMNotification.getInstance()
        for (filter in filterList) {
            val builder = filter.builder
            // The closure reads filter.notificationListener when a message matches, not at
            // registration. A listener set later is therefore used, and a null one makes the match
            // do nothing.
            builder.withListener(SFXNotificationFilterListener<RemoteMessage> { message ->
                filter.notificationListener?.let {
                    cancelOldActiveNotification()
                    it.onNotificationReceived(message)
                }
            })
            // The id is a random UUID. Registering the same filter again adds a second entry and
            // overwrites filter.id.
            filter.id = fcmNotification.addNotificationFilter(builder.build())
        }
    }
}
