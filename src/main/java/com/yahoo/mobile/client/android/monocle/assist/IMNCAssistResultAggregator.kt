package com.yahoo.mobile.client.android.monocle.assist

import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult

/**
 * Combines the results of the assist data sources into the one result the suggestion list shows.
 */
interface IMNCAssistResultAggregator {
    fun buildResult(
        request: MNCAssistRequest,
        results: Map<MNCAssistDataSource, MNCAssistResult>
    ): MNCAssistResult
}
