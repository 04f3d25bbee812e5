package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent

/**
 * A cross-store promotion event.
 * @param tag is the tag set on the event.
 */

internal class CrossStorePromotionEvent(private val tag: String) : (MNCEvent.Builder) -> Unit {
    /**
     * Sets only type and tag; the tag is passed on unchanged.
     */
    override fun invoke(builder: MNCEvent.Builder) {
        builder.type = "cross_store_promotion"
        builder.tag = tag
    }
}
