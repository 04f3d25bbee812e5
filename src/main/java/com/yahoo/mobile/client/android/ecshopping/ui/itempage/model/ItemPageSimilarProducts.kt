package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ItemPageSimilarProducts {

    // in order to determine if 'See More' button should be shown
    var shouldShowSeeMore = false

    val products = mutableListOf<ItemPageSimilarProduct>()

    /**
     * Filled separately from products, meant to hold at most FIRST_FEW_PRODUCTS_COUNT items.
     */
    val firstFewProducts = mutableListOf<ItemPageSimilarProduct>()

    /**
     * The same products as the current page model, for screens that take the current model.
     */
    fun toShpItemPageSimilarProducts(): ShpItemPageSimilarProducts = ShpItemPageSimilarProducts().also {
        it.shouldShowSeeMore = shouldShowSeeMore
        products.mapTo(it.products) { p -> ShpItemPageSimilarProduct(p.pId, p.title, p.url, p.imgUrl, p.price) }
        firstFewProducts.mapTo(it.firstFewProducts) { p -> ShpItemPageSimilarProduct(p.pId, p.title, p.url, p.imgUrl, p.price) }
    }

    companion object {

        const val FIRST_FEW_PRODUCTS_COUNT = 4
    }
}
