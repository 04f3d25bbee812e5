/*
 * Returns the result of the item page data, throwing NullPointerException when result is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ItemPageProductData

private object ProductItemExtractor : (ItemPageProductData) -> ESProductItem by {
    it.result!!
}
