/*
 * Picks one titled group of product tags from a list of ProductTags. Each named entry becomes a
 * group whose tags come from ItemPageProductTag.from, and the first group with a non-empty tag
 * list is kept.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductTags

class ItemPageProductTagGroup(
    @JvmField val title: String,
    @JvmField val tags: List<ItemPageProductTag>,
    @JvmField val offerId: String,
    @JvmField val offerType: String
) {
    companion object {
        @JvmStatic
        fun from(productTagsList: List<ProductTags>?): ItemPageProductTagGroup? {
            // The sequence is lazy, so mapping stops at the first match. With no match, first()
            // throws NoSuchElementException and the method returns null, as it also does for a
            // null list.
            return try {
                productTagsList?.asSequence()
                    ?.filter { !it.name.isNullOrEmpty() }
                    ?.map {
                        ItemPageProductTagGroup(
                            it.name!!, ItemPageProductTag.from(it), it.offerId
                                ?: "na", it.offerType ?: "na"
                        )
                    }
                    ?.filter { it.tags.isNotEmpty() }
                    ?.first()
            } catch (e: NoSuchElementException) {
                return null
            }
        }
    }
}
