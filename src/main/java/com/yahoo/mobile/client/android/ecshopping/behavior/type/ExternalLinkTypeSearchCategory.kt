package com.yahoo.mobile.client.android.ecshopping.behavior.type

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Clears the title of a category builder.
 */
internal object ExternalLinkTypeSearchCategory : Function1<MNCCategory.Builder, Unit> {
    /**
     * Sets the title to an empty string instead of leaving it alone, so any title set earlier on
     * the builder is overwritten.
     */
    override fun invoke(buildCategory: MNCCategory.Builder) {
        buildCategory.setTitle("")
    }
}
