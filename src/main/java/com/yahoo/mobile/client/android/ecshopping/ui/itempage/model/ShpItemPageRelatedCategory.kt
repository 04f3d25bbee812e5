/*
 * Holds a related category for the item page; from copies only the taxonomy category's id and
 * name, leaving the store fields null and level at 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory

data class ShpItemPageRelatedCategory(
    val id: String? = null,
    val title: String? = null,
    val storeId: String? = null,
    val storeName: String? = null,
    val level: Int = 0,
) {
    companion object {

        fun from(taxonomyCategory: ShpTaxonomyCategory): ShpItemPageRelatedCategory {
            return ShpItemPageRelatedCategory(
                id = taxonomyCategory.id,
                title = taxonomyCategory.name,
            )
        }
    }
}
