/*
 * Emits each received position into the fragment's shared target-position flow, just as
 * ScrollTargetPositionEmitter does.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class TargetPositionEmitter(
    private val fragment: AucPopularLivesFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.targetStreamPositionMutableSharedFlow.emit(value)
    }
}
