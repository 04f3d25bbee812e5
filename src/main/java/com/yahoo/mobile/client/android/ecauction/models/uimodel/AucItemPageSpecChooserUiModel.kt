/*
 * Builds a Parcelable snapshot of an auction item for a spec chooser from one of two sources: a
 * product detail, or a listing item plus a store screen name passed in separately. Both factories
 * take the same three steps. They collect quantity-price promotion pairs, encode each in-stock
 * model as a semicolon-delimited string, and convert the source specs through the nested Spec
 * factories, dropping any spec whose factory returns null. Missing numbers default to zero and
 * missing flags default to false.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import kotlinx.parcelize.Parcelize

/**
 * Holds item, seller, promotion, stock, purchase-limit and spec data. Every list is non-null, so
 * an absent source collection arrives here as an empty list.
 */
@Parcelize
data class AucItemPageSpecChooserUiModel(
    // Item info
    val listingId: String?,
    val productId: String?,
    val sellingPrices: String?,
    val firstImageUrl: String?,
    val isShelve: Boolean,
    val title: String?,
    val isVideoSupported: Boolean,

    // Seller info
    val sellerId: String?,
    val sellerScreenName: String?,

    // Promotion
    // Sorted by quantity (ASC)
    val qtyPricePairs: List<Pair<Int, Int>>,

    // Product info
    val productSpecSet: List<String>,
    val hasSpecs: Boolean,
    val totalQuantity: Int,

    // Purchase Limit
    val isPurchaseLimitSet: Boolean,
    val purchaseLimit: Int,

    // Specs
    val specs: List<Spec>,
) : Parcelable {

    companion object {
        /**
         * Maps a product detail. The shelve flag compares the raw status number rather than an
         * enum.
         */
        fun from(productDetail: ECProductDetail): AucItemPageSpecChooserUiModel {
            val qtyPricePairs = mutableListOf<Pair<Int, Int>>()
            // Promotions with a null or non-positive minimum quantity are skipped entirely. A
            // missing price still keeps its pair, with the price recorded as 0.
            productDetail.productPromotions?.forEach { promotion ->
                val minQuantity = promotion.minQuantity ?: 0
                if (minQuantity > 0) {
                    val price = promotion.price ?: 0
                    qtyPricePairs.add(Pair(first = minQuantity, second = price))
                }
            }
            // The sort is stable, so pairs with equal quantities keep their source order. For
            // example, input (3,90),(2,95) becomes [(2,95),(3,90)].
            qtyPricePairs.sortBy { it.first }

            val productSpecSet = mutableListOf<String>()
            // Model entries are built whether or not the product has specs; a product without
            // specs gets its model as "quantity;modelId".
            productDetail.product?.let {
                productDetail.product?.model?.forEach {
                    // A null quantity counts as 0, so that model is left out of the set.
                    val quantity = it.quantity ?: 0
                    if (quantity > 0) {
                        val builder = StringBuilder()
                        // Each spec/option pair adds a "specId,optionId;" segment before the stock
                        // and id. For example, combinations (s1,o1),(s2,o2) with quantity 5 and id
                        // m9 give "s1,o1;s2,o2;5;m9".
                        it.combination?.forEach { comb ->
                            builder.append("${comb.specId},${comb.optionId};")
                        }
                        builder.append("$quantity;${it.id}")
                        productSpecSet.add(builder.toString())
                    }
                }
            }

            // Specs whose id or title is null are dropped, and a missing spec list yields an empty
            // one.
            val specs = productDetail.product?.spec?.mapNotNull { Spec.from(it) } ?: emptyList()

            return AucItemPageSpecChooserUiModel(
                // Item info
                listingId = productDetail.id,
                productId = productDetail.product?.id,
                sellingPrices = productDetail.currentPrice?.price(),
                firstImageUrl = productDetail.firstImageUrl,
                title = productDetail.title,
                isVideoSupported = productDetail.video != null,
                // Status 2 means the item is shelved
                isShelve = productDetail.status == 2,

                // Seller info
                sellerId = productDetail.sellerId,
                sellerScreenName = productDetail.seller?.screenName,

                // Promotion
                qtyPricePairs = qtyPricePairs,

                // Product info
                productSpecSet = productSpecSet,
                hasSpecs = productDetail.hasSpec ?: false,
                totalQuantity = productDetail.totalQuantity ?: 0,

                // Purchase Limit
                isPurchaseLimitSet = productDetail.isPurchaseLimitSet ?: false,
                purchaseLimit = productDetail.purchaseLimit ?: 0,

                // Specs
                specs = specs
            )
        }

        /**
         * Maps a listing item. The seller screen name comes from the caller instead of the
         * listing.
         */
        fun from(
            listingItem: AucListingItem,
            storeScreenName: String
        ): AucItemPageSpecChooserUiModel {
            val qtyPricePairs = mutableListOf<Pair<Int, Int>>()
            listingItem.buyMorePromotions?.forEach { promotion ->
                val quantity = promotion.quantity ?: 0
                if (quantity > 0) {
                    // The promotion price arrives as a string. Any value that does not parse as an
                    // Int, such as "12.5", becomes 0.
                    val price = promotion.price?.toIntOrNull() ?: 0
                    qtyPricePairs.add(Pair(first = quantity, second = price))
                }
            }
            qtyPricePairs.sortBy { it.first }

            val productSpecSet = mutableListOf<String>()
            // Only in-stock models are encoded; a listing without specs gets its model as
            // "quantity;modelId", which the spec chooser reads for the stock and the model id.
            listingItem.product?.models?.forEach {
                if (it.quantity > 0) {
                    val builder = StringBuilder()
                    // Uses the listing's spec-name and spec-value ids, producing the same
                    // "a,b;…;quantity;id" layout as the product-detail path.
                    it.combinations?.forEach { comb ->
                        builder.append("${comb.specNameId},${comb.specValueId};")
                    }
                    builder.append("${it.quantity};${it.id}")
                    productSpecSet.add(builder.toString())
                }
            }

            val specs = listingItem.product?.specs?.mapNotNull { Spec.from(it) } ?: emptyList()

            return AucItemPageSpecChooserUiModel(
                // Item info
                listingId = listingItem.id,
                productId = listingItem.product?.id,
                sellingPrices = listingItem.price.selling.price(),
                firstImageUrl = listingItem.getFirstImageUrl(),
                title = listingItem.title,
                isVideoSupported = listingItem.video != null,
                isShelve = listingItem.status == AucListingItemStatus.SHELVE,

                // Seller info
                sellerId = listingItem.seller.ecid,
                sellerScreenName = storeScreenName,

                // Promotion
                qtyPricePairs = qtyPricePairs,

                // Product info
                productSpecSet = productSpecSet,
                hasSpecs = listingItem.product?.hasSpecs ?: false,
                totalQuantity = listingItem.quantity?.stock ?: 0,

                // Purchase Limit
                isPurchaseLimitSet = listingItem.purchaseLimit != null,
                purchaseLimit = listingItem.purchaseLimit?.maxQuantity?.toIntOrNull() ?: 0,

                // Specs
                specs = specs
            )
        }
    }

    /**
     * One selectable spec dimension with its ordered options.
     */
    @Parcelize
    data class Spec(
        val id: String,
        val title: String,
        val values: List<Value>
    ) : Parcelable {

        companion object {
            /**
             * Returns null when the spec id or title is null, which lets the mapNotNull callers
             * skip it.
             */
            fun from(spec: ECProductSpec): Spec? {
                val specId = spec.id ?: return null
                val specTitle = spec.title ?: return null

                // Options with a null or empty id or title are removed. A null option list gives a
                // spec with no values rather than null.
                val values = spec.options?.mapNotNull { option ->
                    val id = option.id?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                    val title = option.title?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null

                    Value(
                        id = id,
                        title = title
                    )
                } ?: emptyList()

                return Spec(
                    id = specId,
                    title = specTitle,
                    values = values
                )
            }

            /**
             * Only a null title rejects this kind of spec. The id is taken as is.
             */
            fun from(spec: AucListingItem.Product.Spec): Spec? {
                val specId = spec.id
                val specTitle = spec.title ?: return null

                // Values are copied one-to-one with no filtering, so empty ids or titles pass
                // through unlike in the other overload.
                val values = spec.values.map {
                    Value(
                        id = it.id,
                        title = it.title
                    )
                }
                return Spec(
                    id = specId,
                    title = specTitle,
                    values = values
                )
            }
        }

        /**
         * A single option of a spec, identified by id and shown by title.
         */
        @Parcelize
        data class Value(
            val id: String,
            val title: String
        ) : Parcelable
    }
}
