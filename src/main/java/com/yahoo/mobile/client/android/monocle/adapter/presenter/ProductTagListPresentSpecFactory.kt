/*
 * Builds the spec for a product's tag row. It combines the property-specific standard tag list
 * from ProductTagSpecFactory with an optional custom tag image and custom tag spec from the item
 * decorator's custom tag factory.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductTagListPresentSpecFactory(
    private val property: MNCAppProperty,
    private val tagSpecFactory: TagSpecFactory
) {

    fun create(product: MNCProduct, itemDecorator: IMNCSearchItemDecorator?): ProductTagListPresentSpec {
        // When the decorator is null or has no custom tag factory, both custom fields stay null
        // and only the standard tags appear.
        val customTagFactory = itemDecorator?.getCustomTagFactory()
        return ProductTagListPresentSpec(
            tagSpecList = ProductTagSpecFactory(tagSpecFactory).create(property, product),
            customTagDrawable = customTagFactory?.createTagWithImage(product),
            customTagSpec = customTagFactory?.createTagWithSpec(product)
        )
    }
}
