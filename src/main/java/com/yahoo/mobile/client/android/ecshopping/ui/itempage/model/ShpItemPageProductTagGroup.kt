/*
 * Picks one tag group for the item page from a list of tag collections, pairing a collection's
 * name with its converted tags and offer fields. The sequence is lazy, so collections after the
 * first match are never converted.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductTags
import java.util.NoSuchElementException

@StabilityInferred(parameters = 0)
class ShpItemPageProductTagGroup(val title: String,
                                 val tags: List<ShpItemPageProductTag>,
                                 val offerId: String,
                                 val offerType: String) {

    companion object {
        /**
         * Returns the first named group that has at least one tag, or null if there is none.
         */
        fun from(productTagsList: List<ShpProductTags>?): ShpItemPageProductTagGroup? {
            // A null input list short-circuits to null through the safe calls. Sequence.first
            // throws NoSuchElementException when nothing passes the filters, and the catch turns
            // that into null.
            return try {
                productTagsList
                        ?.asSequence()
                        ?.filter { !it.name.isNullOrEmpty() }
                        ?.map { productTags ->
                            ShpItemPageProductTagGroup(productTags.name!!,
                                    ShpItemPageProductTag.from(productTags),
                                    productTags.offerId ?: "na",
                                    productTags.offerType ?: "na")
                        }
                        ?.filter { it.tags.isNotEmpty() }
                        ?.first()
            } catch (e: NoSuchElementException) {
                null
            }
        }
    }
}
