/*
 * Collector wrapper that drops pairs whose socket type is empty and forwards all others. For
 * example, ("addCart", attrs) passes and ("", attrs) is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import kotlinx.coroutines.flow.FlowCollector

class SocketLiveFilterCollector<T>(private val collector: FlowCollector<Pair<String, SocketLiveAttributes>>) : FlowCollector<Pair<String, SocketLiveAttributes>> {

    override suspend fun emit(value: Pair<String, SocketLiveAttributes>) {
        if (value.first.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
