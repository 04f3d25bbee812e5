/*
 * Flow that filters socket type and attribute pairs. Collecting it collects the upstream through
 * SocketLiveFilterCollector, so only pairs with a non-empty type reach the given collector.
 * Nothing runs until collect is called.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SocketLiveFilterFlow(private val upstream: Flow<Pair<String, SocketLiveAttributes>>) : Flow<Pair<String, SocketLiveAttributes>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, SocketLiveAttributes>>) {
        upstream.collect(SocketLiveFilterCollector<Pair<String, SocketLiveAttributes>>(collector))
    }
}
