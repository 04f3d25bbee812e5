/*
 * Turns mini-detail data into the rows of a list, as a sealed set of row types. Each type passes
 * the view type that picks its row layout. The companion fromDataModel factories take either
 * ShpMiniDetailItem/ShpMiniDetailSubProduct records or an MNCProduct. They produce display-ready
 * values: formatted price strings, an original price only when a real discount exists, a liked
 * flag looked up in the favourite ids, and "na" in place of missing source, model, url and
 * userTag. Theme holds a head card plus sub cards, HeadProduct and SubProduct each hold one
 * product, and SectionHeader and ViewViewItem hold a title or a product with its ccode.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetailHeadProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetailItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetailSubProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * Every subtype passes a layout resource id as viewType except HeadProduct, which passes 0.
 */
sealed class ShpMiniDetailUiModel(val viewType: Int) {

    class Theme(
        val headProduct: MiniDetailProductUiModel,
        val subProducts: List<MiniDetailProductUiModel>
    ) : ShpMiniDetailUiModel(R.layout.shp_listitem_mini_detail_theme) {

        companion object {
            // Returns the display price and, only when discounted, the original price.
            private fun convertToSymbolPrices(
                price: Int?,
                discountPrice: Int?
            ): Pair<String, String?> {
                val priceSting: String
                var originPriceString: String? = null
                // A discount counts only when both prices exist and the discount is strictly
                // lower. For example, price 500 with discount 400 gives ("400" formatted, "500"
                // formatted). Discount 500, or a missing discount, gives (price formatted, null).
                if ((price == null) ||
                    (discountPrice == null) ||
                    (discountPrice >= price)
                ) {
                    // A missing price is formatted as 0 rather than left empty, so the card always
                    // has a display price.
                    priceSting = ShpStringUtils.getPrice(price ?: 0)
                } else {
                    priceSting = ShpStringUtils.getPrice(discountPrice)
                    originPriceString = ShpStringUtils.getPrice(price)
                }
                return priceSting to originPriceString
            }

            /**
             * headProd may be null. The head card then gets empty id, title and image, a price
             * formatted from 0, and "na" tracking fields. All cards share the same section value.
             */
            fun fromDataModel(
                miniDetailItem: ShpMiniDetailItem,
                favoriteProductIds: Set<String>,
                section: Int
            ): Theme {
                val headProd: ShpMiniDetailHeadProduct? = miniDetailItem.headProd
                val subProds: List<ShpMiniDetailSubProduct> = miniDetailItem.subProds

                val headProductId = headProd?.productId.orEmpty()
                val prices = convertToSymbolPrices(headProd?.price, headProd?.discountPrice)
                // The head card uses imageUrl, while sub cards use imageUrlMedium.
                val headProductUiModel = MiniDetailProductUiModel(
                    productId = headProductId,
                    title = headProd?.title.orEmpty(),
                    imageUrl = headProd?.imageUrl.orEmpty(),
                    price = prices.first,
                    strikethroughPrice = prices.second,
                    isLiked = favoriteProductIds.contains(headProductId),
                    section = section,
                    source = headProd?.source ?: "na",
                    model = headProd?.model ?: "na",
                    url = headProd?.url ?: "na",
                    userTag = headProd?.userTag ?: "na"
                )
                // Sub cards keep the order of subProds. Each sub card's liked flag is checked
                // separately against favoriteProductIds.
                val subProductUiModels = subProds.map { subProduct ->
                    val productId = subProduct.productId.orEmpty()
                    val prices = convertToSymbolPrices(subProduct.price, subProduct.discountPrice)
                    MiniDetailProductUiModel(
                        productId = productId,
                        title = subProduct.title.orEmpty(),
                        imageUrl = subProduct.imageUrlMedium.orEmpty(),
                        price = prices.first,
                        strikethroughPrice = prices.second,
                        isLiked = favoriteProductIds.contains(productId),
                        section = section,
                        source = subProduct.source ?: "na",
                        model = subProduct.model ?: "na",
                        url = subProduct.url ?: "na",
                        userTag = subProduct.userTag ?: "na"
                    )
                }
                // An empty subProds list still yields a Theme, holding only the head card.
                return Theme(headProductUiModel, subProductUiModels)
            }
        }
    }

    class SectionHeader(val title: String) :
        ShpMiniDetailUiModel(R.layout.shp_listitem_mini_detail_section_header)

    /**
     * Pairs a product with a ccode and shows it in the you-may-like row layout.
     */
    class ViewViewItem(
        val ccode: String,
        val monocleProduct: MNCProduct
    ) : ShpMiniDetailUiModel(R.layout.shp_listitem_you_may_like)

    data class HeadProduct(
        val id: String,
        val title: String,
        val productImageUrl: String,
        val price: String,
        val originPrice: String?,
        val tags: List<Tag>,
        val source: String,
        val model: String,
        val url: String,
        val userTag: String
    ) : ShpMiniDetailUiModel(0) {
        companion object {
            /**
             * Uses the promotion price as the display price only when it is positive and below
             * currentPrice. The current price then moves to originPrice. For example, promotion 80
             * and current 100 give price "80" and originPrice "100" (both formatted). A promotion
             * of 0 or 120 gives price "100" and originPrice null.
             */
            fun fromDataModel(
                mncProduct: MNCProduct,
                productImageUrl: String,
                tags: List<Tag>
            ): ShpMiniDetailUiModel.HeadProduct {
                val promotionPrice = mncProduct.getPromotionPrice()
                val currentPrice = mncProduct.currentPrice
                val isSalePrice = promotionPrice > 0 && promotionPrice < currentPrice
                return ShpMiniDetailUiModel.HeadProduct(
                    id = mncProduct.id,
                    title = mncProduct.getTitle() ?: "",
                    productImageUrl = productImageUrl,
                    price = if (promotionPrice > 0 && isSalePrice) {
                        ShpStringUtils.getPrice(promotionPrice)
                    } else {
                        ShpStringUtils.getPrice(currentPrice)
                    },
                    originPrice = if (promotionPrice > 0 && isSalePrice) {
                        ShpStringUtils.getPrice(currentPrice)
                    } else null,
                    tags = tags,
                    source = "na",
                    model = "na",
                    url = "na",
                    userTag = "na"
                )
            }
        }
    }

    data class SubProduct(
        val monocleProduct: MNCProduct,
        val source: String,
        val model: String,
        val url: String,
        val userTag: String
    ) : ShpMiniDetailUiModel(R.layout.shp_listitem_mini_detail_subproduct) {
        companion object {
            /**
             * Rebuilds each sub-product as an MNCProduct through its builder, so sub rows read
             * their price from the same model type as the monocle-based rows. Input order is kept.
             */
            fun fromDataModel(
                miniDetailSubProducts: List<ShpMiniDetailSubProduct>
            ): List<ShpMiniDetailUiModel.SubProduct> {
                return miniDetailSubProducts.map { subProduct ->
                    ShpMiniDetailUiModel.SubProduct(
                        monocleProduct = MNCProduct.buildProduct {
                            id = subProduct.productId
                            title = subProduct.title
                            imageUrl = subProduct.imageUrlMedium
                            property = MNCProperty.Shopping
                            // Exactly one promotion is attached, priced at the discount as a
                            // Float. Its price is null when discountPrice is missing.
                            setPromotions(listOf(
                                MNCPromotion(
                                    price = subProduct.discountPrice?.toFloat()
                                )
                            ))
                            // currentPrice is assigned only when a price exists; otherwise it
                            // keeps whatever value the builder gives it.
                            subProduct.price?.let { currentPrice = it.toDouble() }
                        },
                        source = subProduct.source ?: "na",
                        model = subProduct.model ?: "na",
                        url = subProduct.url ?: "na",
                        userTag = subProduct.userTag ?: "na"
                    )
                }
            }
        }
    }
}
