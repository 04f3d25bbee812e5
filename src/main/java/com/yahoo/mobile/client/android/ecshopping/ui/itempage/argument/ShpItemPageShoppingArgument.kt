/*
 * Item page argument that may carry a preloaded ShpProduct, flash-sale data and searchProductId.
 * The constructor passes only productId, so coServerName and every extra field start null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct

class ShpItemPageShoppingArgument(productId: String) : ShpItemPageArgument(productId) {

    var product: ShpProduct? = null
    var flashSaleProduct: ShpFlashSaleActivities.Product? = null
    var searchProductId: String? = null
}
