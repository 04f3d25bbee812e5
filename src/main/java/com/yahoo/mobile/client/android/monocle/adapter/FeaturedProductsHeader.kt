package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents featured products items.
 */
private object FeaturedProductsHeader : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Only the id is set; every other builder field stays unchanged.
        builder.id = "featured_products"
    }
}
