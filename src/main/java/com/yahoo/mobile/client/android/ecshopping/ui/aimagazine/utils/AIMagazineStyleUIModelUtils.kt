/*
 * Rebuilds a content list so that each Product and RecommendProduct has its favorite flag set to
 * whether its product ID is in the wish-list set. Other items pass through unchanged, and order
 * and length stay the same.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel

fun List<AIMagazineContentUIModel>.updateFavoriteStates(
    wishListProductIds: Set<String>
): List<AIMagazineContentUIModel> =
    mapNotNull { uiModel ->
        when (uiModel) {
            is AIMagazineContentUIModel.Product -> {
                uiModel.copy(favoriteStatus = uiModel.productId in wishListProductIds)
            }
            is AIMagazineContentUIModel.RecommendProduct -> {
                uiModel.copy(favoriteStatus = uiModel.productId in wishListProductIds)
            }
            else -> uiModel
        }
    }.toList()
