/*
 * Turns a period-taking search-bar handler into a no-argument click action that supplies the query
 * period.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.runtime.State
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod

private class AucMyOrdersSearchBarClick(
    private val onClickSearchBar: (AucOrderQueryPeriod) -> Unit,
    private val queryPeriodDelegate: State<AucOrderQueryPeriod>
) : () -> Unit {
    /**
     * The period is read on each click rather than at construction, so the handler always gets the
     * latest period.
     */
    override fun invoke() { onClickSearchBar(queryPeriodDelegate.value) }
}
