/*
 * Builds sales-chart row models for the deals list from either best-seller data with product lists
 * or popular items. Each category becomes a ShpDsSalesChartsItemUiModel whose products are small
 * item models for those of the first three entries that have a title and an image, followed by one
 * see-more model. The see-more model carries the image URLs of every entry after the third, the
 * categories list and an index. When the wish-list id set is not empty, it sets each item's liked
 * flag.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPopularItem
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * One category of the chart: its cid, its title and the ordered item models to show. Products is
 * null when no product list was given.
 */
class ShpDsSalesChartsItemUiModel(
    val cid: String,
    val title: String,
    val products: List<ShpUiModel<Any>>?
) : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_sales_charts_item

    var dsSalesChartsItemUiModels: List<ShpDsSalesChartsItemUiModel>? = null

    companion object {
        /**
         * Best sellers at index 7 or later get no product list, so their products stay null.
         */
        const val SALES_CHARTS_BEST_SELLERS_MAX_NUMBER = 7
        /**
         * A missing cid or title becomes an empty string, and a null product list gives null
         * products rather than an empty list. The index and isIncludePopularItem pass through to
         * set the see-more model's index.
         */
        fun fromBestSeller(
            bestSeller: ShpBestSellers.BestSeller,
            bestSaleProducts: List<MNCProduct>?,
            wishListIds: Set<String>,
            index: Int,
            categories: List<ShpSalesChartsCategoriesUIModel>,
            isIncludePopularItem: Boolean = false
        ): ShpDsSalesChartsItemUiModel = ShpDsSalesChartsItemUiModel(
            bestSeller.cid ?: "",
            bestSeller.title ?: "",
            bestSaleProducts?.let {
                it.toDsSalesChartItemsUiModelWithMNCProduct(
                    bestSeller.title ?: "",
                    index,
                    categories, wishListIds, isIncludePopularItem
                )
            }
        )

        /**
         * Products is never null here, and the see-more index is always 0.
         */
        fun fromPopularItem(
            cid: String,
            categoryTitle: String,
            popularItems: List<ShpPopularItem>,
            wishListIds: Set<String>,
            categories: List<ShpSalesChartsCategoriesUIModel>
        ): ShpDsSalesChartsItemUiModel =
            ShpDsSalesChartsItemUiModel(
                cid,
                categoryTitle,
                popularItems.toDsSalesChartItemsUiModel(categoryTitle, categories, wishListIds)
            )
    }
}

/**
 * Returns an empty list when bestSellers is null. For example, with nine best sellers, indices 0
 * to 6 take besSellersProducts[0] to [6], while indices 7 and 8 get null products.
 */
fun ShpBestSellers.toDsBestSellersProductsUIModels(
    besSellersProducts: List<List<MNCProduct>>,
    wishListIds: Set<String>,
    categories: List<ShpSalesChartsCategoriesUIModel>,
    isIncludePopularItem: Boolean = false
): List<ShpDsSalesChartsItemUiModel> {
    return bestSellers?.mapIndexed { index, bestSeller ->
        ShpDsSalesChartsItemUiModel.fromBestSeller(
            bestSeller,
            if (index < ShpDsSalesChartsItemUiModel.SALES_CHARTS_BEST_SELLERS_MAX_NUMBER) besSellersProducts[index] else null,
            wishListIds, index, categories, isIncludePopularItem
        )
    } ?: listOf()
}

/**
 * The flag is true when promotionPrice parses to a smaller Int than price. An unparsable
 * promotionPrice counts as Int.MAX_VALUE and an unparsable price as Int.MIN_VALUE, so neither
 * ever sets it.
 */
private fun ShpPopularItem.toDsSalesChartItemUiModel(categoryTitle: String): ShpSalesChartItemUiModel =
    ShpSalesChartSmallItemUiModel(
        id ?: "",
        title,
        imageUrl,
        price,
        url,
        (promotionPrice?.toIntOrNull() ?: Int.MAX_VALUE) < (price?.toIntOrNull() ?: Int.MIN_VALUE),
        promotionPrice,
        isFastDelivery(),
        hotSaleTitle ?: "",
        categoryTitle
    )

/**
 * For example, with five items where the second has no image, the result is models for items 1 and
 * 3, then a see-more model holding the image URLs of items 4 and 5. A missing URL becomes an empty
 * string. The see-more model is appended even when the slice is empty.
 */
internal fun List<ShpPopularItem>.toDsSalesChartItemsUiModel(
    categoryTitle: String,
    categories: List<ShpSalesChartsCategoriesUIModel>,
    wishListIds: Set<String> = setOf()
): List<ShpUiModel<Any>> {
    // Of the first three items, keep only those with a title and an image

    val validItems = take(3).filter { !it.title.isNullOrEmpty() && !it.imageUrl.isNullOrEmpty() }
    return validItems.map {
        it.toDsSalesChartItemUiModel(categoryTitle).apply {
            // With an empty wish-list set, isLiked is left unchanged rather than forced to false.
            if (wishListIds.isNotEmpty()) {
                isLiked = wishListIds.contains(it.id)
            }
        }
    }.toMutableList<ShpUiModel<Any>>().apply {
        // The slice always starts at 3, however many of the first three were filtered out, so
        // dropped items never move into the see-more images.
        add(
            ShpDsSalesChartSeeMoreUiModel(
                this@toDsSalesChartItemsUiModel.slice(3 until this@toDsSalesChartItemsUiModel.size)
                    .map { it.imageUrl ?: "" },
                categories,
                0
            )
        )
    }
}

/**
 * Works the same way as the popular-item version. The see-more index is the category index,
 * shifted by one when isIncludePopularItem is true, so index 2 becomes 3.
 */
internal fun List<MNCProduct>.toDsSalesChartItemsUiModelWithMNCProduct(
    categoryTitle: String,
    index: Int,
    categories: List<ShpSalesChartsCategoriesUIModel>,
    wishListIds: Set<String> = setOf(),
    isIncludePopularItem: Boolean = false
): List<ShpUiModel<Any>> {
    val validItems = take(3).filter { !it.getTitle().isNullOrEmpty() && !it.getDefaultImageUrl().isNullOrEmpty() }
    return validItems.map {
        it.toDsSalesChartItemUiModel(categoryTitle).apply {
            if (wishListIds.isNotEmpty()) {
                isLiked = wishListIds.contains(it.id)
            }
        }
    }.toMutableList<ShpUiModel<Any>>().apply {
        add(
            ShpDsSalesChartSeeMoreUiModel(
                this@toDsSalesChartItemsUiModelWithMNCProduct
                    .slice(3 until this@toDsSalesChartItemsUiModelWithMNCProduct.size)
                    .map { it.getDefaultImageUrl() ?: "" },
                categories,
                if (isIncludePopularItem) index + 1 else index
            )
        )
    }
}

/**
 * Prices are passed on as strings. The discount flag needs at least one promotion and a promotion
 * price below currentPrice. The short description, or an empty string, fills the slot the
 * popular-item version fills with hotSaleTitle.
 */
private fun MNCProduct.toDsSalesChartItemUiModel(categoryTitle: String): ShpSalesChartItemUiModel =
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
        categoryTitle
    )
