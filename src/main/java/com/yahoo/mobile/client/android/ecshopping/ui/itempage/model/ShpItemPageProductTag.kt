/*
 * Builds item-page tag models from one tag collection and copies the collection's slogan and offer
 * fields onto every tag. Only tags with both a name and a URL are kept, and any other missing text
 * field becomes "na".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductTag
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductTags

@StabilityInferred(parameters = 1)
class ShpItemPageProductTag(
        val tagName: String,
        val tagUrl: String,
        val tagScore: String,
        val tagSource: String,
        val tagModel: String,
        val sloganName: String,
        val sloganScore: String,
        val offerId: String,
        val offerType: String) {

    companion object {
        fun from(productTags: ShpProductTags): List<ShpItemPageProductTag> {
            // A null tags list gives an empty list. For example, tags [{name "a", url "u"}, {name
            // "b", url null}] yield a single entry for "a".
            return productTags.tags
                    ?.filter { !it.name.isNullOrEmpty() && !it.url.isNullOrEmpty() }
                    ?.map { tag ->
                        ShpItemPageProductTag(tagName = tag.name!!,
                                tagUrl = tag.url!!,
                                tagScore = tag.score ?: "na",
                                tagSource = tag.source ?: "na",
                                tagModel = tag.model ?: "na",
                                sloganName = productTags.name ?: "na",
                                sloganScore = productTags.score ?: "na",
                                offerId = productTags.offerId ?: "na",
                                offerType = productTags.offerType ?: "na")
                    } ?: emptyList()
        }
    }
}
