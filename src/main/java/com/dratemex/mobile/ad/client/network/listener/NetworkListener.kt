package com.dratemex.mobile.ad.client.network.listener

import com.dratemex.mobile.ad.client.network.model.NetworkStats

/**
 * Result of an asynchronous request of a NetworkService: exactly one of the two is called.
 */
interface NetworkListener<T> {
    fun onSuccess(statusCode: Int, result: T, networkStats: NetworkStats)

    fun onError(errorCode: Int, message: String, networkStats: NetworkStats)
}
