/*
 * Wires ADM intent filters into the shared SFXADMNotification singleton when the module is built.
 * Both constructors hand the config to one init path, which keeps the config and registers every
 * filter in its list. Each registered listener clears the previously shown notification and then
 * passes the intent to that filter's own listener.
 */
package com.quatador.mobile.shadowfax.adm

import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.messaging.notification.SFXADMNotification
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilterListener

open class ShadowfaxADMNotificationModule : ShadowfaxNotificationModule {
    internal var config: ADMNotificationListenerConfig? = null

    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                config: ADMNotificationListenerConfig,
                endpointType: Int) : super(shadowfaxNotificationManager, endpointType) {
        initShadowfaxADMNotificationModule(config)
    }

    private fun initShadowfaxADMNotificationModule(config: ADMNotificationListenerConfig) {
        this.config = config
        addSFXNotificationFilterListeners(config.ADMFilterList)
    }

    @VisibleForTesting
    internal fun addSFXNotificationFilterListeners(filterList: List<ShadowfaxADMNotificationFilter>) {
        val ADMNotification = SFXADMNotification.getInstance()
        for (filter in filterList) {
            val builder = filter.builder
            // The filter's listener is read when an intent arrives, not when the filter is
            // registered, so a listener set after registration still takes effect. With no
            // listener the intent is dropped and the old notification is left in place.
            builder.withListener(SFXNotificationFilterListener<Intent> { intent ->
                filter.notificationListener?.let {
                    cancelOldActiveNotification()
                    it.onNotificationReceived(intent)
                }
            })
            // Keeps the id the singleton returns so the registered filter can be referred to
            // later.
            filter.id = ADMNotification.addNotificationFilter(builder.build())
        }
    }

    @Deprecated("")
    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                config: ADMNotificationListenerConfig,
                settings: NotificationModuleSettings?)
                : super(shadowfaxNotificationManager, settings) {
        initShadowfaxADMNotificationModule(config)
    }
}
