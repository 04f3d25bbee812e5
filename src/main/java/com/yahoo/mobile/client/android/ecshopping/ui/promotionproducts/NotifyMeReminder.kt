/*
 * Flips the start-sell reminder for a promotion: it checks for an existing reminder on the IO
 * dispatcher, then removes the reminder if one was found or adds one if not.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes the start-sell reminder if one exists, otherwise adds it.
 */
internal suspend fun ShpPromotionProductsFragment.toggleNotifyMeReminder(
    shpPromotionDetail: ShpPromotionDetail
) {
    // If the lookup throws, the failure is swallowed and the reminder is left unchanged.
    runCatching {
        withContext(Dispatchers.IO) {
            ShpStartSellRemindManager.getInstance().hasReminder(shpPromotionDetail)
        }
    }
        .onSuccess { hasReminder ->
            if (hasReminder) {
                // Removal and addition run on the caller's context, not on the IO dispatcher.
                ShpStartSellRemindManager.getInstance().removeReminder(shpPromotionDetail)
            } else {
                ShpStartSellRemindManager.getInstance().addReminder(shpPromotionDetail)
            }
        }
}
