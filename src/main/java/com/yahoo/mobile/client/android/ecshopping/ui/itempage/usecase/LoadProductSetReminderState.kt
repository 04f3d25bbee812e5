/*
 * Syncs an item page product with the start-sell reminder store by setting its flash-sale action
 * view state and notify-me flag to match whether a reminder exists.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct

internal class LoadProductSetReminderState {
    suspend operator fun invoke(product: ShpItemPageProduct) {
        // flashSaleProduct may be null here; the safe calls below then skip the view-state update,
        // but isInNotifyMeWhenStartReminder is still written.
        if (ShpStartSellRemindManager.getInstance().hasReminder(product.flashSaleProduct)) {
            product.flashSaleProduct?.actionViewState =
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
            product.isInNotifyMeWhenStartReminder = true
        } else {
            product.flashSaleProduct?.actionViewState =
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START
            product.isInNotifyMeWhenStartReminder = false
        }
    }
}
