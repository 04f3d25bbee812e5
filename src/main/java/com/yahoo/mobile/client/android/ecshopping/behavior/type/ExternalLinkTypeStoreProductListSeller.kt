/*
 * Stateless singleton that can be passed wherever a seller-builder callback is expected; each call
 * changes only the builder it receives.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.type

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * Sets the seller property to [MNCProperty.Sas].
 */
internal object ExternalLinkTypeStoreProductListSeller : Function1<MNCSeller.Builder, Unit> {

    /**
     * Returns nothing, so the result exists only as the change made to the passed builder.
     */
    override fun invoke(buildSeller: MNCSeller.Builder) {
        buildSeller.setProperty(MNCProperty.Sas)
    }

}
