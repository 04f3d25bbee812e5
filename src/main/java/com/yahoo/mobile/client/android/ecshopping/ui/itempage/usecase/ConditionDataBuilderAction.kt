/*
 * Copies a related category's title and id onto a category builder when invoked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

private class ConditionDataBuilderAction(private val relatedCategory: ShpItemPageRelatedCategory) : (MNCCategory.Builder) -> Unit {
    override fun invoke(buildCategory: MNCCategory.Builder) {
        buildCategory.setTitle(relatedCategory.title)
        // A null id is written as an empty string rather than passed through.
        buildCategory.setId(relatedCategory.id ?: "")
    }
}
