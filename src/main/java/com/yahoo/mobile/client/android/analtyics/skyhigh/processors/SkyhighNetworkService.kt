package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context
import com.dratemex.mobile.ad.client.network.NetworkPolicy
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService

/**
 * Network service based on the OkHttp default service, using a network policy
 * built from the given config.
 */
class SkyhighNetworkService(
    context: Context,
    val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig
) : DefaultNetworkService(context) {
    /**
     * A new policy object is built on every call, each wrapping the same config instance held by
     * this service.
     */
    override fun getNetworkPolicy(): NetworkPolicy {
        return SkyhighNetworkPolicy(skyhighNetworkPolicyConfig)
    }
}
