package com.yahoo.mobile.client.android.tripledots.model

/**
 * Answer of the host app to a keyword-suggestion request from the input panel.
 */
sealed class TDSLoadSuggestionResult {
    /**
     * The suggestions found, keyed by the keyword they were loaded for; empty when there are none.
     */
    data class Succeed(val suggestions: Map<String, List<String>>) : TDSLoadSuggestionResult()
}
