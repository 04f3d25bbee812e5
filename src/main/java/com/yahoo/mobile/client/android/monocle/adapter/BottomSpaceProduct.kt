package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the bottom space.
 */
private object BottomSpaceProduct : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Only the id is set; the item carries no content fields.
        builder.id = "bottom_space"
    }
}
