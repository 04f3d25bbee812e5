package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the category selector
 */
private object CategorySelectorHeader : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Only the id is set; no description, events or property.
        builder.id = "category_selector"
    }
}
