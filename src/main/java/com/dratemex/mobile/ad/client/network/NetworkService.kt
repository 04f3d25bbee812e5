package com.dratemex.mobile.ad.client.network

import android.os.CancellationSignal

import com.dratemex.mobile.ad.client.network.listener.NetworkListener
import com.dratemex.mobile.ad.client.network.model.NetworkRequest

/**
 * Transport used for ad requests. The async POST reports through NetworkListener callbacks, the
 * sync GET returns only the status code, and the policy supplies the timeouts and retry count.
 */
interface NetworkService {
    /**
     * It sends a post request with JSON data, lets the caller
     * know about the success/failure via NetworkListener callbacks asynchronously.
     */
    fun executeJsonPostAsync(networkRequest: NetworkRequest, networkListener: NetworkListener<String>, cancellationSignal: CancellationSignal)

    /**
     * It sends a get request, lets the caller know the response code
     * synchronously.
     */
    fun executeGetSync(networkRequest: NetworkRequest, cancellationSignal: CancellationSignal): Int

    /**
     * Returns the NetworkPolicy that supplies timeouts and retry count.
     */
    fun getNetworkPolicy(): NetworkPolicy
}
