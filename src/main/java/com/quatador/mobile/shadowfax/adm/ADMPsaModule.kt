package com.quatador.mobile.shadowfax.adm

import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager

/**
 * The SDK's own module for PSA messages ("sfx_gen") delivered by ADM.
 */
class ADMPsaModule(
    shadowfaxNotificationManager: ShadowfaxNotificationManager,
    config: ADMNotificationListenerConfig,
    endpointType: Int
) : ShadowfaxADMNotificationModule(shadowfaxNotificationManager, config, endpointType)
