/*
 * Both constructors hand a push token to one init step, which stores it only when it is non-null
 * and non-empty. Every token, whether from construction or from injectPushToken, goes through the
 * overridden setPushToken, so the base module records it and the SFXFCMNotification singleton is
 * told of the refresh. Injected messages go straight to that singleton.
 */
package com.quatador.mobile.shadowfax.fcm

import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification

/*
    * Lets the app hand FCM messages and push tokens to the Shadowfax SDK.
    */
class ShadowfaxFCMNotificationInjectionModule : ShadowfaxNotificationModule {
    @Deprecated("")
    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                pushToken: String?,
                settings: NotificationModuleSettings?)
            : super(shadowfaxNotificationManager, settings) {
        initShadowfaxFCMNotificationInjectionModule(pushToken)
    }

    constructor(shadowfaxNotificationManager: ShadowfaxNotificationManager,
                pushToken: String?,
                endpointType: Int)
            : super(shadowfaxNotificationManager, endpointType) {
        initShadowfaxFCMNotificationInjectionModule(pushToken)
    }

    @VisibleForTesting
    internal fun initShadowfaxFCMNotificationInjectionModule(pushToken: String?) {
        // A null or empty token is skipped, so the base module and the singleton keep whatever
        // token they already had.
        if (!pushToken.isNullOrEmpty()) {
            setPushToken(pushToken)
        }
    }

    /*
           Injects the Shadowfax SDK with a message.
    */
    fun injectMessage(message: RemoteMessage) {
        SFXFCMNotification.getInstance().notificationReceived(message)
    }

    /*
          Injects the Shadowfax SDK with a push Token.
     */
    fun injectPushToken(token: String) {
        setPushToken(token)
    }

    override fun setPushToken(pushToken: String) {
        // The base class is updated before the singleton learns of the new token.
        super.setPushToken(pushToken)
        SFXFCMNotification.getInstance().tokenRefreshed(pushToken)
    }
}
