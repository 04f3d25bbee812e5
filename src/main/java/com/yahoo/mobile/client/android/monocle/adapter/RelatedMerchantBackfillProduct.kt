/*
 * Configures an MNCProduct builder as a related-merchant backfill entry with a fixed id and a
 * localized description.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the related merchants backfill item.
 */
private object RelatedMerchantBackfillProduct : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // The title variant uses this same id; only the description string tells them apart.
        builder.id = "related_merchant"
        builder.setDescription(string(R.string.ymnc_backfill_related_merchants))
    }
}
