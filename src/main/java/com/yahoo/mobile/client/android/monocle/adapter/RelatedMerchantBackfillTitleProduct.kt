package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A related merchant item titled with the cross property backfill products title.
 */
private object RelatedMerchantBackfillTitleProduct : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Shares the related_merchant id with RelatedMerchantBackfillProduct; only the description
        // resource tells them apart.
        builder.id = "related_merchant"
        // Resolved on every invoke, not when the object is created.
        builder.setDescription(string(R.string.ymnc_cross_property_backfill_products_title))
    }
}
