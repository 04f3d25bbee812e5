package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the cross property backfill header.
 */
private object BackfillHeaderProduct : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Sets only the id; this header carries no description or events.
        builder.id = "cross_property_backfill_header"
    }
}
