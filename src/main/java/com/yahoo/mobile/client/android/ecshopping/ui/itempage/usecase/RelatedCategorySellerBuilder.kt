/*
 * Fills an MNCSeller builder with the store behind a related category.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal class RelatedCategorySellerBuilder(
    private val relatedCategory: ShpItemPageRelatedCategory
) : (MNCSeller.Builder) -> Unit {

    override fun invoke(builder: MNCSeller.Builder) {
        // A null storeId or storeName falls back to an empty string rather than leaving the field
        // unset.
        builder.setId(relatedCategory.storeId.orEmpty())
        builder.setName(relatedCategory.storeName.orEmpty())
        // The property is always Sas.
        builder.setProperty(MNCProperty.Sas)
    }
}
