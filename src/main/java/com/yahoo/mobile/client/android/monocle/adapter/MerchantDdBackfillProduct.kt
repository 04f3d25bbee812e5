package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the backfill merchant dd.
 */
private object MerchantDdBackfillProduct : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Same merchantDD id as MerchantDdHeader; both set identical fields.
        builder.id = "merchantDD"
    }
}
