package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import androidx.lifecycle.LiveData

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracker for item page which is in store normal scene
 */
class ShpItemPageStoreNormalTracker(
    itemPageProductLiveData: LiveData<ShpItemPageProduct>,
    productItem: MutableStateFlow<ShpStoreItemPageProductResult?>
) : ShpItemPageStoreTracker(itemPageProductLiveData, productItem) {

    /**
     * Overridden with an empty body so the inherited handling never runs; itemPageProduct is not
     * read, and this tracker sends no notify-me-when-start enable event at all.
     */
    override fun logNotifyMeWhenStartEnableEvent(
        itemPageProduct: ShpItemPageProduct
    ) {
        // intentionally logs nothing in this scene
    }
}
