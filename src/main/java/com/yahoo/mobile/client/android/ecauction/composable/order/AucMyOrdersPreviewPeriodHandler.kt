/*
 * Supplies a query-period callback that ignores the period it receives and does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod

private object AucMyOrdersPreviewPeriodHandler : (AucOrderQueryPeriod) -> Unit {
    override fun invoke(period: AucOrderQueryPeriod) {}
}
