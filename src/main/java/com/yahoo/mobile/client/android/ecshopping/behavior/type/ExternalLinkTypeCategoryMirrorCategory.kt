package com.yahoo.mobile.client.android.ecshopping.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Applies the given category level to a category builder.
 */
internal class ExternalLinkTypeCategoryMirrorCategory(private val categoryLevel: Int) : Function1<MNCCategory.Builder, Unit> {

    /**
     * The level comes from the constructor and is written to every builder as given, with no range
     * check, so a negative or out-of-range value passes straight through.
     */
    override fun invoke(buildCategory: MNCCategory.Builder) {
        buildCategory.setLevel(categoryLevel)
    }
}
