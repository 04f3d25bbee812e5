/*
 * Stops the fragment's current streaming view holder, if any, then plays the stream at each
 * emitted position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class StreamPositionPlayer(private val fragment: AucPopularLivesFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.currentStreamingViewHolder?.stopStreaming()

        fragment.playStreamAt(value)
    }
}
