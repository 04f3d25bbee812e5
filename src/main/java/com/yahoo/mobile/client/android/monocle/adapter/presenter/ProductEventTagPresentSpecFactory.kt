/*
 * Picks a product's event tag. Only the Auction app property builds one, and every other property
 * gets an empty spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductEventTagPresentSpecFactory(private val property: MNCAppProperty) {
    fun create(product: MNCProduct): ProductEventTagPresentSpec =
        when (property) {
            MNCAppProperty.Auction -> AuctionSpecFactory(product).create()
            else -> ProductEventTagPresentSpec()
        }

    class AuctionSpecFactory(private val product: MNCProduct) {
        /**
         * The first active used-product event supplies the tag text, drawn filled in the spirulina
         * colour. For events [inactive used, active new, active used], the third is chosen. If
         * none match, the spec is empty.
         */
        fun create() = product.events
            .filter { it.isActive() }
            .firstOrNull { it.isUsedProduct() }
            ?.let {
                ProductEventTagPresentSpec(
                    tagSpec = TagSpec(
                        Tag.TagStyle.STYLE_FILLED.value,
                        -1,
                        it.tag,
                        filledColor = color(R.color.ymnc_spirulina_80_percent)
                    )
                )
            } ?: ProductEventTagPresentSpec()
    }
}
