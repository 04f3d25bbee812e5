/*
 * Pairs an MNCPrismResult with an optional request id.
 */
package com.yahoo.mobile.client.android.ecauction.models.prism

import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

data class PrismStream(
    val requestId: String?,
    val mncPrismResult: MNCPrismResult
)
