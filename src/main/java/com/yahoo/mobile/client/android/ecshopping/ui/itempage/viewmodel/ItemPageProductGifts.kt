/*
 * Selector object that returns an ItemPageProduct's availableGifts as-is, so a product without
 * gifts yields null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal object ItemPageProductGifts : (ItemPageProduct) -> ItemPageGifts? {
    override fun invoke(product: ItemPageProduct): ItemPageGifts? {
        return product.availableGifts
    }
}
