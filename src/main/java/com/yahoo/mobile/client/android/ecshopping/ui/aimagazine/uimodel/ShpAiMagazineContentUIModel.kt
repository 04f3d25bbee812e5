/*
 * Defines the row models for the AI magazine list, where each row carries the layout resource it
 * renders with as its view type. Two companion factories turn product data into rows.
 * RecommendProduct builds rows from a prism result, and Product builds them from magazine
 * products. Both drop entries without an id, and both read ShpCollectionManager's product
 * collection once per call to set favoriteStatus, so that flag is a snapshot taken at conversion
 * time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import androidx.annotation.LayoutRes
import androidx.annotation.Px
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Sealed class for all UI Models of AI Magazine Frontend.
 */
sealed class ShpAiMagazineContentUIModel(@LayoutRes val viewType: Int) {

    data class PicCollage(val image: String) : ShpAiMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_style_resolutions_item)

    /**
     * A single shared instance is enough because this footer row carries no data.
     */
    object SeeMoreColor : ShpAiMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer)

    data class SectionHeader(
        val title: String,
        @Px val topPadding: Int = 0
    ) : ShpAiMagazineContentUIModel(R.layout.shp_listitem_generic_header)

    /**
     * Uses the same layout as Product, so viewType alone does not tell these two row kinds apart.
     */
    data class RecommendProduct(
        val image: String,
        val productId: String,
        val productName: String,
        val price: String,
        val favoriteStatus: Boolean,
        val similarProductId: String
    ) : ShpAiMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_product_item) {
        companion object {
            /**
             * Drops products with an empty id or with a null or empty default image. This means
             * the image field is never empty in a result row. The given similarProductId is copied
             * unchanged into every row.
             */
            fun fromDataModel(mncPrismResult: MNCPrismResult, similarProductId: String): List<RecommendProduct> {
                val productCollection = ShpCollectionManager.productCollection

                return mncPrismResult.products
                    .filter { mncProduct: MNCProduct -> mncProduct.id.isNotEmpty() }
                    .filter {
                        return@filter !it.getDefaultImageUrl().isNullOrEmpty()
                    }
                    .map { mncProduct ->
                        RecommendProduct(
                            mncProduct.getDefaultImageUrl() ?: "",
                            mncProduct.id,
                            mncProduct.getTitle() ?: "",
                            ShpStringUtils.getPrice(
                                if (mncProduct.getPromotionPrice() > 0 && mncProduct.getPromotionPrice() < mncProduct.currentPrice) {
                                    mncProduct.getPromotionPrice()
                                } else {
                                    mncProduct.currentPrice.toFloat()
                                }
                            ),
                            productCollection.contains(mncProduct.id),
                            similarProductId
                        )
                    }
            }
        }
    }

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
    ) : ShpAiMagazineContentUIModel(R.layout.shp_listitem_ai_magazine_product_item) {

        companion object {
            /**
             * A non-null discountPrice wins over price even if it is higher. Price falls back to 0
             * when both are null. The model's own userTag takes precedence, and the userTag
             * parameter applies only when that is null.
             */
            fun fromDataModel(
                products: List<ShpAiMagazineProduct>,
                campaignName: String,
                userTag: String = ""
            ): List<Product> {
                val productCollection = ShpCollectionManager.productCollection

                // The position comes from mapIndexed after filtering, so it counts only kept
                // products. For input [A, no id, B], B gets position 1.
                return products
                    .filter { !it.productId.isNullOrEmpty() }
                    .mapIndexed { index, model ->
                        Product(
                            model.imageUrl ?: "",
                            model.imageUrlMedium ?: "",
                            model.productId ?: "",
                            model.title ?: "",
                            ShpStringUtils.getPrice(
                                model.discountPrice ?: model.price ?: 0
                            ),
                            model.productId?.let {
                                productCollection.contains(it)
                            } ?: false,
                            campaignName,
                            model.source ?: "",
                            model.model ?: "",
                            model.userTag ?: userTag,
                            index
                        )
                    }
            }
        }

        /**
         * A null imageUrlMedium was mapped to "", so grid items fall back to the full image in
         * that case too.
         */
        fun getImageForGridItemView(): String = if (mediumSizeImage.isEmpty()) image else mediumSizeImage
    }
}
