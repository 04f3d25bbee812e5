package com.yahoo.mobile.client.android.tripledots.manager.coreservice

import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener

/**
 * What a core service hands over to the service that replaces it: the listeners of its partner.
 */
data class CoreServiceState(
    val partnerState: PartnerServiceState
)

/**
 * The listeners registered on a partner service. The defaults give an empty state.
 */
data class PartnerServiceState(
    val channelListenerMap: Map<String, TDSChannelListener> = emptyMap(),
    val allChannelsListenerSet: Set<TDSChannelListener> = emptySet(),
    val coreListenerSet: Set<TDSCoreListener> = emptySet()
)
