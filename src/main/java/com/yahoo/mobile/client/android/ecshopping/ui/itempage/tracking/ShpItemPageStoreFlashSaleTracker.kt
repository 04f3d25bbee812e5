package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracker for item page which is in store flash sale scene
 */
class ShpItemPageStoreFlashSaleTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>,
    productItem: MutableStateFlow<ShpStoreItemPageProductResult?>
) : ShpItemPageStoreTracker(itemPageProductLiveData, productItem) {

    /**
     * Empty override replaces whatever ShpItemPageStoreTracker does for this hook, so this tracker
     * never emits a notify-me-when-start enable event, whatever product is passed.
     */
    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ShpItemPageProduct) {
        // intentionally logs nothing in this scene
    }
}
