/*
 * Fills an MNCSeller.Builder with the store id and store name held by a related category.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal class SellerConditionBuilder(
    private val relatedCategory: ItemPageRelatedCategory
) : (MNCSeller.Builder) -> Unit {
    override fun invoke(builder: MNCSeller.Builder) {
        builder.apply {
            setId(relatedCategory.storeId)
            setName(relatedCategory.storeName)
            // The property is fixed to MNCProperty.Sas for every seller built here, regardless of
            // the category's data.
            setProperty(MNCProperty.Sas)
        }
    }
}
