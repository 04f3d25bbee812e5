package com.yahoo.mobile.client.android.ecshopping.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Marks a category builder as a seller-defined category at level 0.
 */
internal object ExternalLinkTypeStoreProductListCategory : Function1<MNCCategory.Builder, Unit> {
    override fun invoke(buildCategory: MNCCategory.Builder) {
        // Level 0 and the seller-defined flag are always set together, and any level set earlier
        // is overwritten with 0.
        buildCategory.apply {
            setLevel(0)
            setIsSellerDefined(true)
        }
    }
}
