package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the backfill header.
 */
private object BackfillHeader : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Id backfill differs from cross_property_backfill_header set by BackfillHeaderProduct.
        builder.id = "backfill"
    }
}
