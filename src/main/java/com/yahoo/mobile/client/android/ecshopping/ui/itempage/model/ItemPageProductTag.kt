/*
 * Turns one ProductTags record into a flat list of tag items for the item page. Each tag also
 * carries copies of its parent's slogan name, slogan score and offer fields, and any missing
 * optional value becomes the literal "na".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductTags

class ItemPageProductTag(
    @JvmField val tagName: String,
    @JvmField val tagUrl: String,
    @JvmField val tagScore: String,
    @JvmField val tagSource: String,
    @JvmField val tagModel: String,
    @JvmField val sloganName: String,
    @JvmField val sloganScore: String,
    @JvmField val offerId: String,
    @JvmField val offerType: String
) {
    companion object {
        /**
         * Returns an empty list when tags is null. Tags with a null or empty name or url are
         * dropped, so the !! on those two fields below cannot throw.
         */
        fun from(productTags: ProductTags): List<ItemPageProductTag> {
            return productTags.tags?.filter { !it.name.isNullOrEmpty() && !it.url.isNullOrEmpty() }
                ?.map {
                    ItemPageProductTag(
                        it.name!!,
                        it.url!!,
                        it.score ?: "na",
                        it.source ?: "na",
                        it.model ?: "na",
                        productTags.name ?: "na",
                        productTags.score ?: "na",
                        productTags.offerId ?: "na",
                        productTags.offerType ?: "na"
                    )
                } ?: listOf()
        }
    }
}
