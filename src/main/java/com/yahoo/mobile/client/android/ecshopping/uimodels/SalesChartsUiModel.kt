/*
 * Builds sales-chart item models from two sources, popular items and products. Each item becomes a
 * large model at position 0 and a small model at any other position. The product-list mapper drops
 * entries that lack a title or default image, numbers the rest, and marks wish-listed ones as
 * liked before wrapping them in a single items model.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPopularItem
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * returns [ShpSalesChartSmallItemUiModel] or [ShpSalesChartLargeItemUiModel] depending on
 * position of [ShpPopularItem].
 */
fun ShpPopularItem.toSalesChartItemUiModel(position: Int): ShpSalesChartItemUiModel {
    // A missing or non-numeric price becomes Int.MIN_VALUE and such a promotionPrice
    // Int.MAX_VALUE, so either one missing gives no promotion.
    val price = this.price?.toIntOrNull() ?: Int.MIN_VALUE
    // Example: price "1000" and promotionPrice "900" give 900 < 1000, so the promotion flag is
    // true; price "800" with the same promotion gives false.
    val promotions = this.promotionPrice?.toIntOrNull() ?: Int.MAX_VALUE

    // Only position 0 gets the large model; every other position, including a negative one, gets
    // the small one.
    return if (position == 0) {
        ShpSalesChartLargeItemUiModel(
            this.id ?: "",
            this.title,
            this.imageUrl,
            this.price,
            this.url,
            promotions < price,
            this.promotionPrice,
            this.isFastDelivery(),
            this.hotSaleTitle ?: ""
        )
    } else {
        ShpSalesChartSmallItemUiModel(
            this.id ?: "",
            this.title,
            this.imageUrl,
            this.price,
            this.url,
            promotions < price,
            this.promotionPrice,
            this.isFastDelivery(),
            this.hotSaleTitle ?: "",
            ""
        )
    }
}

/**
 * Converting [MNCProduct] list into [ShpSalesChartItemsUiModel]
 * [ShpSalesChartLargeItemUiModel] is shown for the first item
 * whereas [ShpSalesChartSmallItemUiModel] is shown in any other case
 */
fun List<MNCProduct>.toSalesChartItemsUiModel(wishListIds: Set<String> = setOf()): ShpSalesChartItemsUiModel {
    // Filtering comes before mapIndexed, so the indices count only the kept products and the first
    // kept one becomes the large model.
    val list = this.asSequence().filter {
        !it.getTitle().isNullOrEmpty() && !it.getDefaultImageUrl().isNullOrEmpty()
    }.toList().mapIndexed { index, salesChart ->
        salesChart.toSalesChartItemUiModel(index).also {
            // With an empty set, isLiked is left as the model sets it rather than being forced to
            // false.
            if (wishListIds.isNotEmpty()) it.isLiked = wishListIds.contains(salesChart.id)
        }
    }
    return ShpSalesChartItemsUiModel(list)
}

/**
 * returns [ShpSalesChartSmallItemUiModel] or [ShpSalesChartLargeItemUiModel] depending on
 * position of [MNCProduct]
 */
fun MNCProduct.toSalesChartItemUiModel(position: Int): ShpSalesChartItemUiModel {

    // The promotion flag needs a non-empty promotions list and a promotion price below
    // currentPrice; the promotion price text is passed even when the flag is false.
    return if (position == 0) {
        ShpSalesChartLargeItemUiModel(
            id,
            getTitle(),
            getDefaultImageUrl(),
            currentPrice.toString(),
            itemUrl,
            promotions.isNotEmpty() && getPromotionPrice() < currentPrice,
            getPromotionPrice().toString(),
            hasDeliveryType(MNCDeliveryType.Fast),
            getShortDesc() ?: ""
        )
    } else {
        ShpSalesChartSmallItemUiModel(
            id,
            getTitle(),
            getDefaultImageUrl(),
            currentPrice.toString(),
            itemUrl,
            promotions.isNotEmpty() && getPromotionPrice() < currentPrice,
            getPromotionPrice().toString(),
            hasDeliveryType(MNCDeliveryType.Fast),
            getShortDesc() ?: "",
            ""
        )
    }
}
