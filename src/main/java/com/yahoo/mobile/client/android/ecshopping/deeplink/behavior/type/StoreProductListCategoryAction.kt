package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Fixed store product list category
 */
internal object StoreProductListCategoryAction : (MNCCategory.Builder) -> Unit {
    override fun invoke(buildCategory: MNCCategory.Builder) {
        // Always forces level 0 and marks the category seller-defined, ignoring incoming values.
        buildCategory.setLevel(0)
        buildCategory.setIsSellerDefined(true)
    }
}
