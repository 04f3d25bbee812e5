/*
 * Handles a combo pack products error by printing its stack trace; nothing is emitted to the
 * collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<ShpPromotionProducts>.logComboPackProductsError(e: Throwable) {
    e.printStackTrace()
}
