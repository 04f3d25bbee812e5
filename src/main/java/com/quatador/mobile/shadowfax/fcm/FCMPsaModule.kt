package com.quatador.mobile.shadowfax.fcm

import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager

/**
 * The SDK's own module for PSA messages ("sfx_gen") delivered by FCM.
 */
class FCMPsaModule(
    shadowfaxNotificationManager: ShadowfaxNotificationManager,
    config: FCMNotificationListenerConfig,
    endpointType: Int
) : ShadowfaxFCMNotificationModule(shadowfaxNotificationManager, config, endpointType)
