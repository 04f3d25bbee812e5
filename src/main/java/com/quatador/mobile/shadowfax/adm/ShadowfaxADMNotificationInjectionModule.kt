/*
 * Lets a caller feed push tokens and ADM intents into the notification pipeline by hand. Every
 * token set through this module goes first to the base module and then to SFXADMNotification as a
 * token refresh. This includes a non-empty token given at construction. injectMessage hands an
 * intent to SFXADMNotification as if it had arrived.
 */
package com.quatador.mobile.shadowfax.adm

import android.content.Intent
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.messaging.notification.SFXADMNotification

/**
 * Shadowfax notification module for injecting ADM messages and push tokens.
 */
class ShadowfaxADMNotificationInjectionModule : ShadowfaxNotificationModule {

    constructor(
        shadowfaxNotificationManager: ShadowfaxNotificationManager,
        pushToken: String?,
        endpointType: Int
    ) : super(shadowfaxNotificationManager, endpointType) {
        initShadowfaxADMNotificationInjectionModule(pushToken)
    }

    private fun initShadowfaxADMNotificationInjectionModule(pushToken: String?) {
        // A null or empty token is skipped, so constructing with "" leaves the token unset.
        if (pushToken != null && pushToken.isNotEmpty())
            setPushToken(pushToken)
    }

    @Deprecated("")
    constructor(
        shadowfaxNotificationManager: ShadowfaxNotificationManager,
        pushToken: String?,
        settings: NotificationModuleSettings?
    ) : super(shadowfaxNotificationManager, settings) {
        initShadowfaxADMNotificationInjectionModule(pushToken)
    }

    /**
     * Inject message.
     * Used for debugging purposes.
     *
     * @param message injected message intent
     */
    fun injectMessage(message: Intent) {
        // The intent goes through the same SFXADMNotification path as a real message, so
        // registered listeners and filters see it.
        SFXADMNotification.getInstance().notificationReceived(message)
    }

    /**
     * Inject PushToken.
     * Used for debugging purposes.
     *
     * @param token injected push token
     */
    fun injectPushToken(token: String) {
        setPushToken(token)
    }

    /**
     * Both constructors and injectPushToken reach this override, so the token is always stored in
     * the base before SFXADMNotification is told of the refresh.
     */
    override fun setPushToken(pushToken: String) {
        super.setPushToken(pushToken)
        SFXADMNotification.getInstance().tokenRefreshed(pushToken)
    }
}
