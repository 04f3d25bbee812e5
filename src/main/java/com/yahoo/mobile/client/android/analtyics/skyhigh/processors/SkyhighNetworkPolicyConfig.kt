/*
 * Holds the retry count and the connect and read timeouts that SkyhighNetworkPolicy returns.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

data class SkyhighNetworkPolicyConfig(
    val networkPolicyMaxRetries: Int,
    val networkPolicyConnectTimeoutMS: Long,
    val networkPolicyReadTimeoutMS: Long
)
