/*
 * Supplies the OkHttp-based default policy with retry and timeout values read from a
 * SkyhighNetworkPolicyConfig instead of its own defaults.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkPolicy

/**
 * NetworkPolicy whose retries and timeouts come from the given config.
 */
class SkyhighNetworkPolicy(
    val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig
) : DefaultNetworkPolicy() {
    /**
     * Each getter reads the config on every call, so no value is cached here.
     */
    override fun getMaxRetries() = skyhighNetworkPolicyConfig.networkPolicyMaxRetries
    override fun getConnectTimeOutMs() = skyhighNetworkPolicyConfig.networkPolicyConnectTimeoutMS
    override fun getReadTimeOutMs() = skyhighNetworkPolicyConfig.networkPolicyReadTimeoutMS
}
