/*
 * Forwards each position only while the fragment is outside picture-in-picture mode.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PipModeFilteredFlowCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucPopularLivesFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Checked per value, so values arriving during picture-in-picture are dropped, not
        // buffered.
        if (!fragment.isPipMode) {
            collector.emit(value)
        }
    }
}
