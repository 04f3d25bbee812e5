/*
 * Sealed outcome of a matched-count update, holding either the loaded search result or the thrown
 * error.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

sealed class UpdateMatchedCountResult {
    class Succeed(val result: MNCSearchResult): UpdateMatchedCountResult()

    class Failed(val error: Throwable): UpdateMatchedCountResult()
}
