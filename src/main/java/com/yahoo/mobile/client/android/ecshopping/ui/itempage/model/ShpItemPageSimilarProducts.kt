/*
 * A mutable holder for the similar-product lists and the see-more flag, with no logic of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageSimilarProducts {

    var shouldShowSeeMore = false

    val products = mutableListOf<ShpItemPageSimilarProduct>()

    val firstFewProducts = mutableListOf<ShpItemPageSimilarProduct>()

    companion object {
        const val FIRST_FEW_PRODUCTS_COUNT = 4
    }
}
