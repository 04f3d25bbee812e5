/*
 * Decides whether a product's like button is visible, with the rules chosen by the app property
 * given at construction. For Auction, only duplicate items are hidden, and only when the condition
 * data has no group id. Sas goes through SasSpecFactory, which may hand off to StoreSpecFactory.
 * Every other property hides the button.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.getProductStatus
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.model.isShopping
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductLikeButtonPresentSpecFactory(private val property: MNCAppProperty) {

    class StoreSpecFactory(private val product: MNCProduct) {

        fun create(): ProductLikeButtonPresentSpec {

            // The button is visible only when the status is Online. Any other status hides it.
            when (getProductStatus(product)) {
                MNCProductStatus.Online -> {
                    return ProductLikeButtonPresentSpec(true, product)
                }
                else -> {
                    return ProductLikeButtonPresentSpec(false, product)
                }
            }
        }
    }

    class SasSpecFactory(private val product: MNCProduct) {

        fun create(): ProductLikeButtonPresentSpec {

            // Combo packs are checked first, so they stay hidden whatever their type or status.
            if (product.isComboPack()) {
                return ProductLikeButtonPresentSpec(false, product)
            } else if (isShopping(product)) {
                when (getProductStatus(product)) {
                    MNCProductStatus.Discontinued -> {
                        return ProductLikeButtonPresentSpec(false, product)
                    }
                    else -> {}
                }
                // Show for any status other than discontinued
                return ProductLikeButtonPresentSpec(true, product)

            } else if (isSas(product)) {
                // Sas products use the store rule and are visible only while Online.
                val storeSpecFactory = StoreSpecFactory(product)
                return storeSpecFactory.create()
            } else {
                // A product that is not a combo pack, shopping or Sas makes create throw. The
                // outer create does not catch this, so the exception reaches its caller.
                throw IllegalStateException("Unsupported property '${product.property}'")
            }
        }
    }

    class AuctionSpecFactory(private val conditionData: MNCSearchConditionData,
                             private val product: MNCProduct) {

        fun create(): ProductLikeButtonPresentSpec {

            val nddGroupId = conditionData.nddGroupId

            // A null or empty group id combined with a duplicate item hides the button. A
            // non-empty id shows the button even for duplicates.
            return if (nddGroupId.isNullOrEmpty() && product.isDuplicateItem) {
                ProductLikeButtonPresentSpec(false, product)
            } else {
                ProductLikeButtonPresentSpec(true, product)
            }
        }
    }

    fun create(conditionData: MNCSearchConditionData,
               product: MNCProduct): ProductLikeButtonPresentSpec {

        when (property) {
            MNCAppProperty.Auction -> {
                val auctionSpecFactory = AuctionSpecFactory(conditionData, product)
                return auctionSpecFactory.create()
            }
            MNCAppProperty.Sas -> {
                val sasSpecFactory = SasSpecFactory(product)
                return sasSpecFactory.create()
            }
            else -> {
                // Any property other than Auction and Sas, such as Yahoo, hides the button.
                return ProductLikeButtonPresentSpec(false, product)
            }
        }
    }
}
