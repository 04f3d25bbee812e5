package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Remove category title for the search
 */
internal object SearchCategoryTitleAction : (MNCCategory.Builder) -> Unit {
    override fun invoke(buildCategory: MNCCategory.Builder) {
        // Leaves the title empty instead of keeping whatever title the builder already holds.
        buildCategory.setTitle("")
    }
}
