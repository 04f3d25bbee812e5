/*
 * Builds a rating spec from a product, narrowing step by step from the app property to
 * SasSpecFactory to StoreSpecFactory. Only the Sas property with a store product can yield rating
 * data; every other path returns an empty spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isStore
import com.yahoo.mobile.client.android.monocle.util.StringUtils

internal class ProductRatingPresentSpecFactory(
    private val property: MNCAppProperty
) {
    fun create(product: MNCProduct): ProductRatingPresentSpec {
        return when (property) {
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            else-> ProductRatingPresentSpec()
        }
    }

    class SasSpecFactory(
        private val product: MNCProduct
    ) {
        fun create(): ProductRatingPresentSpec {
            return if (product.isStore) {
                StoreSpecFactory(product).create()
            } else {
                return ProductRatingPresentSpec()
            }
        }
    }

    class StoreSpecFactory(
        private val product: MNCProduct
    ) {
        fun create(): ProductRatingPresentSpec {
            val rating = product.midasRating
            // A rating of zero or below counts as unrated and gives an empty spec, so no stars
            // show.
            if (rating > 0){
                val ratingCount = product.midasRatingCount
                // A positive count is formatted through StringUtils.getMultiplePriceWithCommas; a
                // count of zero or less keeps the score but leaves the count null, so only the
                // stars appear.
                return if(ratingCount > 0)
                    return ProductRatingPresentSpec(
                        ratingScore = rating,
                        ratingCount = StringUtils.getMultiplePriceWithCommas(ratingCount.toString())
                    )
                else
                    return ProductRatingPresentSpec(
                        ratingScore = rating,
                        ratingCount = null
                    )
            }else{
                return ProductRatingPresentSpec()
            }
        }
    }
}
