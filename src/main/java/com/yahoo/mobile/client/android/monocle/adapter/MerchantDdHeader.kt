package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the merchant dd.
 */
private object MerchantDdHeader : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        // Identical to MerchantDdBackfillProduct: both set only the merchantDD id.
        builder.id = "merchantDD"
    }
}
