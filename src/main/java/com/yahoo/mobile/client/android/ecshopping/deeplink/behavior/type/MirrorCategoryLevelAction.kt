package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Sets the given category level on the built category
 */
internal class MirrorCategoryLevelAction(private val categoryLevel: Int) : (MNCCategory.Builder) -> Unit {
    override fun invoke(buildCategory: MNCCategory.Builder) {
        // Overwrites any level already on the builder with the one given at construction.
        buildCategory.setLevel(categoryLevel)
    }
}
