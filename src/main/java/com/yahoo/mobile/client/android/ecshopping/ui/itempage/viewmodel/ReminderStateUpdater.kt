/*
 * Syncs a page product's notify-me view state and reminder flag with whether
 * StartSellRemindManager holds a reminder for its flash sale product. loadProduct applies it to
 * every product it generates.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct

/**
 * To make sure reminder state is synced.
 */
internal object ReminderStateUpdater : Function1<ItemPageProduct, Unit> {

    override fun invoke(itemPageProduct: ItemPageProduct) {
        // Each branch overwrites actionViewState whatever it was before. When flashSaleProduct is
        // null, only the reminder flag changes.
        if (StartSellRemindManager.getInstance().hasReminder(itemPageProduct.flashSaleProduct)) {
            itemPageProduct.flashSaleProduct?.run {
                this.actionViewState = FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
            }
            itemPageProduct.isInNotifyMeWhenStartReminder = true
        } else {
            itemPageProduct.flashSaleProduct?.run {
                this.actionViewState = FlashSaleProduct.ActionViewState.NOT_YET_START
            }
            itemPageProduct.isInNotifyMeWhenStartReminder = false
        }
    }
}
