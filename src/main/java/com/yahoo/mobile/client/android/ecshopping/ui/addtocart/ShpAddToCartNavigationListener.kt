package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo

/**
 * Opens the page an add-to-cart flow leads to when the product cannot be added in place.
 */
interface ShpAddToCartNavigationListener {
    fun navigateToStoreCartPage(productId: String, specId: Int)

    fun navigateToShoppingBuyNowPage(
        productId: String,
        cartType: ShpConstants.CartType,
        addProductInfo: ShpAddProductInfo
    )

    fun navigateToItemPage(productId: String)

    fun navigateToNSMPage(productId: String)

    fun navigateToFlashSalePage(productId: String)
}
