/*
 * Store variant of the item page argument. It has the same extras as the shopping one, but its
 * product field holds a ShpStoreItemPageProductResult, and every extra starts null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult

class ShpItemPageStoreArgument(productId: String) : ShpItemPageArgument(productId) {

    var product: ShpStoreItemPageProductResult? = null
    var flashSaleProduct: ShpFlashSaleActivities.Product? = null
    var searchProductId: String? = null
}
