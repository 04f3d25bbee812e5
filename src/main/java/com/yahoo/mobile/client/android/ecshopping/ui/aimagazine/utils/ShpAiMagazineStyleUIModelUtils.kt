/*
 * Returns a new list in which every Product and RecommendProduct has favoriteStatus set to whether
 * its productId is in the given set, so ids missing from the set clear the flag. Other items are
 * kept as the same instances.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel

internal fun List<ShpAiMagazineContentUIModel>.updateFavoriteStates(wishListProductIds: Set<String>): List<ShpAiMagazineContentUIModel> {
    return this.map {
        when (it) {
            is ShpAiMagazineContentUIModel.Product -> {
                it.copy(favoriteStatus = wishListProductIds.contains(it.productId))
            }
            is ShpAiMagazineContentUIModel.RecommendProduct -> {
                it.copy(favoriteStatus = wishListProductIds.contains(it.productId))
            }
            else -> {
                it
            }
        }
    }.toList()
}
