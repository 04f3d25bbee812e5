/*
 * Configures an MNCProduct builder as the cross-property backfill products entry, bound to one
 * property given at construction.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the cross property backfill products
 */
private class CrossPropertyBackfillProducts(
    private val productProperty: MNCProperty
) : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        builder.id = "cross_property_backfill_products"
        // The property is fixed per instance, so every call assigns the same one.
        builder.property = productProperty
    }
}
