package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ItemPageSimilarProducts {

    // in order to determine if 'See More' button should be shown
    var shouldShowSeeMore = false

    val products = mutableListOf<ItemPageSimilarProduct>()

    /**
     * Filled separately from products, meant to hold at most FIRST_FEW_PRODUCTS_COUNT items.
     */
    val firstFewProducts = mutableListOf<ItemPageSimilarProduct>()

    companion object {

        const val FIRST_FEW_PRODUCTS_COUNT = 4
    }
}
