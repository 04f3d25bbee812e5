/*
 * Forwards each target position from the scroll-state pipeline into the fragment's shared flow of
 * stream positions.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollTargetPositionEmitter(
    private val fragment: AucPopularLivesFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.targetStreamPositionMutableSharedFlow.emit(value)
    }
}
