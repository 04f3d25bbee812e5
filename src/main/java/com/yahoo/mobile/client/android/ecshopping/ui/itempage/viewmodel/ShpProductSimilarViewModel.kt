/*
 * Carries a product's id, title, price and image URL plus a list of similar products for a
 * similar-products screen, with a tracker built from the id and title by default. produceFactory
 * reads all of these from the Bundle, so every field except the list may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpProductSimilarTracker

class ShpProductSimilarViewModel(
    val productId: String?,
    val productTitle: String?,
    val productPrice: String?,
    val productImageUrl: String?,
    val similarProducts: List<ShpItemPageSimilarProduct>,
    val tracker: ShpProductSimilarTracker = ShpProductSimilarTracker(
        productId,
        productTitle
    )
) : ViewModel() {

    companion object {
        fun produceFactory(args: Bundle): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // BundleCompat does the typed Parcelable lookup across API levels, and a
                    // missing list becomes empty rather than failing.
                    val similarProducts = BundleCompat.getParcelableArrayList(
                        args,
                        "similar_products",
                        ShpItemPageSimilarProduct::class.java
                    ) ?: emptyList()

                    // No key is required here, unlike the add-on factory: absent strings simply
                    // become null.
                    ShpProductSimilarViewModel(
                        productId = args.getString("product_id"),
                        productTitle = args.getString("product_title"),
                        productPrice = args.getString("product_price"),
                        productImageUrl = args.getString("product_image_url"),
                        similarProducts = similarProducts
                    )
                }
            }
        }
    }
}
