package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

/**
 * The default item page parameters for the older item page product; a null affiliation or
 * property leaves its key out.
 */
internal object ItemPageTrackingBundleBuilder {
    fun buildFirebaseDefaultParams(
        screenName: YI13NTracker.ScreenName,
        itemPageProduct: ItemPageProduct,
        affiliation: String?,
        property: String?,
        itemId: String? = itemPageProduct.id
    ): Bundle {
        return Bundle().shpEvent(
            screenName,
            "itempage",
            "item_main",
            itemId = itemId,
            itemName = itemPageProduct.title,
            property = property,
            price = itemPageProduct.currentPrice?.toIntOrNull(),
            affiliation = affiliation,
        )
    }
}
