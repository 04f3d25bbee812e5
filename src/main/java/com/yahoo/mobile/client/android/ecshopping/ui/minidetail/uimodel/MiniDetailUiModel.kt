/*
 * Turns mini-detail product data into list rows, each sealed subtype carrying a viewType that ties
 * it to a layout resource, though HeadProduct passes 0. Factory functions in the companion objects
 * convert MNCProduct, MiniDetailItem or MiniDetailSubProduct data into display models. For
 * HeadProduct and Theme they format a discounted price plus an original price when a discount
 * applies, and otherwise only the regular price. Missing tracking fields become "na". Theme
 * conversion also marks favorites from a given id set and stamps each product with the parent
 * position, while SubProduct conversion rebuilds an MNCProduct from the raw sub-product fields.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetailItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetailSubProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * viewType is the layout resource id passed by each subtype, so an adapter can choose a row layout
 * from the model alone; HeadProduct passes 0 instead of a layout.
 */
sealed class MiniDetailUiModel(val viewType: Int) {
    class ViewViewItem(
        @JvmField val ccode: String,
        @JvmField val monocleProduct: MNCProduct
    ) : MiniDetailUiModel(R.layout.shp_listitem_you_may_like)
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
    ) : MiniDetailUiModel(0) {
        companion object {
            fun fromDataModel(
                mncProduct: MNCProduct,
                productImageUrl: String,
                tags: List<Tag>
            ): HeadProduct {
                // A promotion counts only when its price is positive and below the current price.
                // For example, promotion 80 and current 100 give price from 80 and originPrice
                // from 100, while promotion 0 or 120 give price from 100 and a null originPrice.
                val hasPromotion =
                    mncProduct.getPromotionPrice() > 0 && mncProduct.getPromotionPrice() < mncProduct.currentPrice
                val price =
                    if (mncProduct.getPromotionPrice() > 0 && hasPromotion) ShpStringUtils.getPrice(mncProduct.getPromotionPrice()) else ShpStringUtils.getPrice(
                        mncProduct.currentPrice
                    )
                val originPrice =
                    if (mncProduct.getPromotionPrice() > 0 && hasPromotion) ShpStringUtils.getPrice(mncProduct.currentPrice) else null
                // The tracking fields are fixed to "na" here, and a null title becomes an empty
                // string.
                return MiniDetailUiModel.HeadProduct(
                    id = mncProduct.id,
                    title = mncProduct.getTitle() ?: "",
                    productImageUrl = productImageUrl,
                    price = price,
                    originPrice = originPrice,
                    tags = tags,
                    source = "na",
                    model = "na",
                    url = "na",
                    userTag = "na"
                )
            }
        }
    }

    class SectionHeader(val title: String) : MiniDetailUiModel(R.layout.shp_listitem_mini_detail_section_header)

    class Theme(
        val headProduct: MiniDetailProductUiModel,
        val subProducts: List<MiniDetailProductUiModel>
    ) : MiniDetailUiModel(R.layout.shp_listitem_mini_detail_theme) {
        companion object {
            fun fromDataModel(
                miniDetailItem: MiniDetailItem,
                favoriteProductIds: Set<String>,
                parentPosition: Int
            ): Theme {
                // headProd may be null, in which case every head field falls back to "" or "na",
                // the favorite check looks up "", and the price is formatted from 0.
                val headProduct = miniDetailItem.headProd
                val subProducts = miniDetailItem.subProds

                // Returns the price to show and, when discounted, the original price.
                fun convertToSymbolPrices(
                    price: Int?,
                    discountPrice: Int?
                ): Pair<String, String?> {
                    // Prices 500 and 400 give the formatted 400 with the formatted 500 as
                    // original. A discount of 500 or more, or a null on either side, gives the
                    // formatted price alone with null; if both are null, it formats 0.
                    val hasPromotion =
                        price != null && discountPrice != null && discountPrice < price
                    return Pair(
                        if (hasPromotion && discountPrice != null) ShpStringUtils.getPrice(discountPrice) else ShpStringUtils.getPrice(
                            price ?: 0
                        ),
                        if (hasPromotion && price != null) ShpStringUtils.getPrice(
                            price
                        ) else null
                    )
                }
                // The price pair is computed twice, once for the shown price and once for the
                // original. The unnamed arguments are positional, so their order must match the
                // MiniDetailProductUiModel constructor. A product is a favorite when its id, or ""
                // if absent, is in favoriteProductIds.
                val symbolHeadProduct =
                    MiniDetailProductUiModel(
                        productId = headProduct?.productId ?: "",
                        headProduct?.title ?: "",
                        headProduct?.imageUrl ?: "",
                        convertToSymbolPrices(headProduct?.price, headProduct?.discountPrice).let {
                            it.first
                        },
                        convertToSymbolPrices(headProduct?.price, headProduct?.discountPrice).let {
                            it.second
                        },
                        favoriteProductIds.contains(headProduct?.productId ?: ""),
                        parentPosition,
                        source = headProduct?.source ?: "na",
                        model = headProduct?.model ?: "na",
                        url = headProduct?.url ?: "na",
                        userTag = headProduct?.userTag ?: "na"
                    )
                val symbolSubProducts = mutableListOf<MiniDetailProductUiModel>()
                // map is used only for its side effect: each sub-product is appended in input
                // order, using imageUrlMedium rather than imageUrl, with the same fallbacks and
                // parentPosition as the head product.
                subProducts.map {
                    symbolSubProducts.add(
                        MiniDetailProductUiModel(
                            productId = it.productId ?: "",
                            it.title ?: "",
                            it.imageUrlMedium ?: "",
                            convertToSymbolPrices(it.price, it.discountPrice).let {
                                it.first
                            },
                            convertToSymbolPrices(it.price, it.discountPrice).let {
                                it.second
                            },
                            favoriteProductIds.contains(it.productId ?: ""),
                            parentPosition,
                            source = it.source ?: "na",
                            model = it.model ?: "na",
                            url = it.url ?: "na",
                            userTag = it.userTag ?: "na"
                        )
                    )
                }
                // The head product and sub-products are passed together as one Theme row.
                return MiniDetailUiModel.Theme(symbolHeadProduct, symbolSubProducts)
            }
        }
    }

    data class SubProduct(
        val monocleProduct: MNCProduct,
        val source: String,
        val model: String,
        val url: String,
        val userTag: String
    ) :
        MiniDetailUiModel(R.layout.shp_listitem_mini_detail_subproduct) {
        companion object {
            /**
             * Produces one SubProduct per input in the same order, and an empty input gives an
             * empty list.
             */
            fun fromDataModel(miniDetailSubProducts: List<MiniDetailSubProduct>): List<SubProduct> {
                val uiSubProducts = mutableListOf<SubProduct>()
                miniDetailSubProducts.forEach {
                    val product = MNCProduct.buildProduct {
                        setId(it.productId)
                        setTitle(it.title)
                        setImageUrl(it.imageUrlMedium)
                        setProperty(MNCProperty.Shopping)
                        // A single promotion is always attached; its price is null when the
                        // sub-product has no discount price.
                        setPromotions(
                            listOf(
                                MNCPromotion(
                                    price = it.discountPrice?.toFloat()
                                )
                            )
                        )
                        // The current price is set only when the sub-product has a price, so a
                        // missing price leaves whatever the builder holds.
                        it.price?.let { price ->
                            setCurrentPrice(price.toDouble())
                        }
                    }
                    uiSubProducts.add(
                        SubProduct(
                            monocleProduct = product,
                            source = it.source ?: "na",
                            model = it.model ?: "na",
                            url = it.url ?: "na",
                            userTag = it.userTag ?: "na"
                        )
                    )
                }
                return uiSubProducts
            }
        }
    }
}
