/*
 * Selector object that returns an ItemPageProduct's addon as it stands, passing null through when
 * the product has none.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct

internal object ItemPageProductAddon : (ItemPageProduct) -> ItemPageAddon? {
    override fun invoke(itemPageProduct: ItemPageProduct): ItemPageAddon? {
        return itemPageProduct.addon
    }
}
