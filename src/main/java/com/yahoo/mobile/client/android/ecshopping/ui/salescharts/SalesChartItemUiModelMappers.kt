package com.yahoo.mobile.client.android.ecshopping.ui.salescharts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartLargeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartSmallItemUiModel
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

// The sales chart models of the older screens, built the way the current chart builds its own.

/**
 * The first item gets the large chart layout, every other one the small one.
 */
internal fun ECPopularItem.toSalesChartItemUiModel(position: Int): SalesChartItemUiModel {
    // A missing or non-numeric price counts as Int.MIN_VALUE and such a promotion price as
    // Int.MAX_VALUE, as in the current chart.
    val price = this.price?.toIntOrNull() ?: Int.MIN_VALUE
    val promotions = this.getPromotionPrice()?.toIntOrNull() ?: Int.MAX_VALUE
    return if (position == 0) {
        SalesChartLargeItemUiModel(
            this.id ?: "",
            this.title,
            this.imageUrl,
            this.price,
            this.url,
            promotions < price,
            this.getPromotionPrice(),
            this.isFastDelivery,
            this.hotSaleTitle ?: ""
        )
    } else {
        SalesChartSmallItemUiModel(
            this.id ?: "",
            this.title,
            this.imageUrl,
            this.price,
            this.url,
            promotions < price,
            this.getPromotionPrice(),
            this.isFastDelivery,
            this.hotSaleTitle ?: ""
        )
    }
}

internal fun MNCProduct.toSalesChartItemUiModel(position: Int): SalesChartItemUiModel {
    val hasPromotion = promotions.isNotEmpty() && getPromotionPrice() < currentPrice
    return if (position == 0) {
        SalesChartLargeItemUiModel(
            id,
            getTitle(),
            getDefaultImageUrl(),
            currentPrice.toString(),
            itemUrl,
            hasPromotion,
            getPromotionPrice().toString(),
            hasDeliveryType(MNCDeliveryType.Fast),
            getShortDesc() ?: ""
        )
    } else {
        SalesChartSmallItemUiModel(
            id,
            getTitle(),
            getDefaultImageUrl(),
            currentPrice.toString(),
            itemUrl,
            hasPromotion,
            getPromotionPrice().toString(),
            hasDeliveryType(MNCDeliveryType.Fast),
            getShortDesc() ?: ""
        )
    }
}

/**
 * Products without a title or an image are left out first, so the large item is the first product
 * that has both.
 */
internal fun List<MNCProduct>.toSalesChartItemsUiModel(wishListIds: Set<String> = setOf()): SalesChartItemsUiModel {
    val list = this.asSequence().filter {
        !it.getTitle().isNullOrEmpty() && !it.getDefaultImageUrl().isNullOrEmpty()
    }.toList().mapIndexed { index, salesChart ->
        salesChart.toSalesChartItemUiModel(index).also {
            // With an empty wishListIds, liked keeps the model's default.
            if (wishListIds.isNotEmpty()) it.isLiked = wishListIds.contains(salesChart.id)
        }
    }
    return SalesChartItemsUiModel(list)
}
