/*
 * Combo-pack item page argument. Its viewCode, flash-sale product and searchProductId all start
 * null and are assigned after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities

class ShpItemPageComboPackArgument(productId: String) : ShpItemPageArgument(productId) {

    var viewCode: String? = null
    var flashSaleProduct: ShpFlashSaleActivities.Product? = null
    var searchProductId: String? = null
}
