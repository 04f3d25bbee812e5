/*
 * Adapts the fragment view model into a plain query-period callback, so a chosen period is handed
 * on to updateOrderQueryPeriod.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentV2ViewModel

private class AucMyOrdersUpdateQueryPeriod(
    private val myOrdersViewModel: AucMyOrdersFragmentV2ViewModel
) : (AucOrderQueryPeriod) -> Unit {
    /**
     * Each call passes the period straight through and keeps no state of its own.
     */
    override fun invoke(it: AucOrderQueryPeriod) { myOrdersViewModel.updateOrderQueryPeriod(it) }
}
