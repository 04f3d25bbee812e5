/*
 * Computes an order-history query window by subtracting the period's month offsets from a base
 * time taken at construction, recomputing start and end on each read; refresh moves the base to
 * now.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import org.threeten.bp.LocalDateTime

class QueryHistoryRangeManager {
    private var basedDateTime: LocalDateTime = LocalDateTime.now()

    var queryPeriod: AucOrderQueryPeriod = AucOrderQueryPeriod.LAST_6_MONTHS

    fun refresh() {
        basedDateTime = LocalDateTime.now()
    }

    val end: LocalDateTime
        get() = basedDateTime.minusMonths(queryPeriod.endMonthDiff.toLong())

    val start: LocalDateTime
        get() = basedDateTime.minusMonths(queryPeriod.startMonthDiff.toLong())
}
