package com.quatador.mobile.analytics

import com.yahoo.uda.yi13n.YI13N

/**
 * This callback does nothing on completion
 */
internal object NoOpCompletionCallback : YI13N.CompletionCallback {
    /**
     * Used where the flushed-event count is not needed.
     */
    override fun onCompleted(numOfFlushedEvents: Int) {
        // Do nothing
    }
}
