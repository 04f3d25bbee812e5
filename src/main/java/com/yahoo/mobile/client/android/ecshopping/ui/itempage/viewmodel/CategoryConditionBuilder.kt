/*
 * Fills an MNCCategory.Builder from a related category, copying its title, id and level onto the
 * builder.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

internal class CategoryConditionBuilder(
    private val relatedCategory: ItemPageRelatedCategory
) : (MNCCategory.Builder) -> Unit {
    override fun invoke(builder: MNCCategory.Builder) {
        builder.apply {
            setTitle(relatedCategory.title)
            setId(relatedCategory.id)
            setLevel(relatedCategory.level)
            // Always flagged as seller-defined, whatever the source category holds.
            setIsSellerDefined(true)
        }
    }
}
