/*
 * Callback given the FCM injection module; it ignores the module, records the subscribe timestamp,
 * then calls StoPushManager.subscribeAll.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule

internal object PushManagerInitializeCallback : (ShadowfaxFCMNotificationInjectionModule) -> Unit {
    override fun invoke(module: ShadowfaxFCMNotificationInjectionModule) {
        StoPushManager.recordSubscribeTimestamp()
        StoPushManager.subscribeAll()
    }
}
