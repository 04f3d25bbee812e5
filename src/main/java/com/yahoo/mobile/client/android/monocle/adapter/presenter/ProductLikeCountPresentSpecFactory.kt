/*
 * Builds the like-count spec for a search result item. Only the Auction property can yield a
 * count; every other property gets an empty spec, which hides the count view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductLikeCountPresentSpecFactory(
  private val property: MNCAppProperty
) {

  fun create(
    conditionData: MNCSearchConditionData,
    product: MNCProduct
  ): ProductLikeCountPresentSpec {
    return when (property) {
      MNCAppProperty.Auction -> {
        AuctionSpecFactory(conditionData, product).create()
      }
      else -> {
        ProductLikeCountPresentSpec()
      }
    }
  }

  class AuctionSpecFactory(
    private val conditionData: MNCSearchConditionData,
    private val product: MNCProduct
  ) {

    fun create(): ProductLikeCountPresentSpec {
      // A duplicate item keeps its count only when nddGroupId is non-empty, and a null nddGroupId
      // counts the same as an empty one.
      return if ((conditionData.nddGroupId?.isNotEmpty() == true) || !product.isDuplicateItem) {
        ProductLikeCountPresentSpec(product.likeCount)
      } else {
        ProductLikeCountPresentSpec()
      }
    }
  }
}
