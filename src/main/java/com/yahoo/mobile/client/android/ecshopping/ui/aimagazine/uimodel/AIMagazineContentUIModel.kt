/*
 * Models the rows of the AI magazine list. Each subtype carries the layout resource it is drawn
 * with, and the two product subtypes are built from data-layer results by companion factories.
 * Both factories read the cached wish-list product IDs once per call to set each item's favorite
 * flag, so that flag reflects the cache only at build time. Product records each item's index
 * after filtering, while RecommendProduct records the ID of the product it is similar to.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import androidx.annotation.LayoutRes
import androidx.annotation.Px
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

/**
 * viewType is a layout resource ID, so Product and RecommendProduct share the same value and are
 * drawn with one item layout.
 */
sealed class AIMagazineContentUIModel(@LayoutRes val viewType: Int) {
    /**
     * topPadding is in pixels and defaults to the dpToPx conversion of 0 dp.
     */
    data class SectionHeader(
        val title: String,
        @Px val topPadding: Int = ViewUtils.dpToPx(0f)
    ) : AIMagazineContentUIModel(R.layout.shp_listitem_generic_header)

    data class PicCollage(val image: String) :
        AIMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_style_resolutions_item)

    data class Product(
        val image: String,
        val mediumSizeImage: String,
        val productId: String,
        val productName: String,
        val price: String,
        val favoriteStatus: Boolean,
        val campaignName: String,
        val source: String,
        val model: String,
        val userTag: String,
        val position: Int
    ) : AIMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_product_item) {
        fun getImageForGridItemView(): String {
            // An empty medium URL, which fromDataModel produces when imageUrlMedium is null, falls
            // back to the full image.
            return if (mediumSizeImage.isEmpty()) image else mediumSizeImage
        }

        companion object {
            fun fromDataModel(
                products: List<AIMagazineProduct>,
                campaignName: String,
                userTag: String = ""
            ): List<Product> {
                // A missing LiveData value is treated as an empty set, so every item is then
                // marked as not a favorite.
                val wishListProductIdList = ECDataCacheManager.getInstance().wishListProductIdListLiveData.value
                    ?: emptySet()
                // Items with a null or empty productId are dropped before indexing, so position
                // counts only kept items: with IDs ["a", null, "b"], "b" gets position 1. The
                // price uses discountPrice first, then price, then 0. A per-product userTag
                // overrides the argument.
                return products
                    .filter { !it.productId.isNullOrEmpty() }
                    .mapIndexed { index, product ->
                        Product(
                            image = product.imageUrl ?: "",
                            mediumSizeImage = product.imageUrlMedium ?: "",
                            productId = product.productId ?: "",
                            productName = product.title ?: "",
                            price = ShpStringUtils.getPrice(product.discountPrice ?: product.price ?: 0),
                            favoriteStatus = wishListProductIdList.contains(product.productId),
                            campaignName = campaignName,
                            source = product.source ?: "",
                            model = product.model ?: "",
                            userTag = product.userTag ?: userTag,
                            position = index
                        )
                    }
            }
        }
    }

    data class RecommendProduct(
        val image: String,
        val productId: String,
        val productName: String,
        val price: String,
        val favoriteStatus: Boolean,
        val similarProductId: String
    ) : AIMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_product_item) {
        companion object {
            fun fromDataModel(
                mncPrismResult: MNCPrismResult,
                similarProductId: String
            ): List<RecommendProduct> {
                val wishListProductIdList = ECDataCacheManager.getInstance().wishListProductIdListLiveData.value
                    ?: emptySet()
                // A product appears only when it has both a non-empty ID and a non-empty default
                // image URL.
                return mncPrismResult.products.filter {
                    it.id.isNotEmpty() && !it.getDefaultImageUrl().isNullOrEmpty()
                }.map {
                    RecommendProduct(
                        image = it.getDefaultImageUrl() ?: "",
                        productId = it.id,
                        productName = it.getTitle() ?: "",
                        price = ShpStringUtils.getPrice(
                            if (it.getPromotionPrice() > 0 && it.getPromotionPrice() < it.currentPrice)
                                it.getPromotionPrice()
                            else
                                it.currentPrice.toFloat()
                        ),
                        favoriteStatus = wishListProductIdList.contains(it.id),
                        similarProductId = similarProductId
                    )
                }
            }
        }
    }

    /**
     * Carries no data, so one shared instance serves every such row.
     */
    object SeeMoreColor :
        AIMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer)
}
