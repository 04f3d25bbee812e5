/*
 * Flow collector that hands each emitted pair to the fragment's startAnimation. The first element
 * is the socket type and the second the attributes, and emit suspends until that call returns.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import kotlinx.coroutines.flow.FlowCollector

internal class SocketAttributesCollector<T>(private val fragment: AucLivePlayerForHostFragment) : FlowCollector<Pair<String, SocketLiveAttributes>> {

    override suspend fun emit(value: Pair<String, SocketLiveAttributes>) {
        fragment.startAnimation(socketType = value.first, attrs = value.second)
    }
}
