/*
 * Combo-pack tracker for regular item pages, inheriting the rest of its logging from the
 * combo-pack base.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

class ShpItemPageComboPackNormalTracker(itemPageProductLiveData: LiveData<ShpItemPageProduct>) :
    ShpItemPageComboPackTracker(itemPageProductLiveData) {
    /**
     * Empty override: enabling notify-me-when-start emits no event for these pages.
     */
    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct) {
        // not support
    }
}
