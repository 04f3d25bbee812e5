package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * Fixed store product list seller for SAS
 */
internal object StoreProductListSellerAction : (MNCSeller.Builder) -> Unit {
    override fun invoke(buildSeller: MNCSeller.Builder) {
        // The property is always Sas here, replacing any property already on the builder.
        buildSeller.setProperty(MNCProperty.Sas)
    }
}
