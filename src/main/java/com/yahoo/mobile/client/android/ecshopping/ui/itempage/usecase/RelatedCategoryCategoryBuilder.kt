/*
 * Fills an MNCCategory builder from a related category, copying its title, id and level.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

internal class RelatedCategoryCategoryBuilder(
    private val relatedCategory: ShpItemPageRelatedCategory
) : (MNCCategory.Builder) -> Unit {
    override fun invoke(builder: MNCCategory.Builder) {
        builder.setTitle(relatedCategory.title)
        // A null id becomes an empty string.
        builder.setId(relatedCategory.id.orEmpty())
        builder.setLevel(relatedCategory.level)
        // Every category built here is marked seller-defined, whatever the input.
        builder.setIsSellerDefined(true)
    }
}
