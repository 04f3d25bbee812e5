/*
 * Turns an item page product into a Firebase event bundle with fixed item page labels.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

@StabilityInferred(parameters = 1)
object ShpItemPageTrackingBundleBuilder {
    fun buildFirebaseDefaultParams(
        screenName: YI13NTracker.ScreenName,
        itemPageProduct: ShpItemPageProduct,
        affiliation: String = "shopping",
        property: String = "shopping",
        itemId: String = itemPageProduct.id.orEmpty(),
    ): Bundle {
        // itemId falls back to an empty string when the product has no id. price is the parsed
        // integer, so "350" gives 350, while "350.5" or null gives null.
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
