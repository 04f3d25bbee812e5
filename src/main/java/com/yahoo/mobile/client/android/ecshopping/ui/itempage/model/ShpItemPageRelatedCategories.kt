/*
 * Builds a related-categories holder by converting each taxonomy category, in order, into an
 * item-page category.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory

class ShpItemPageRelatedCategories {
    /**
     * Starts empty. The from factory appends one entry per input category, so an empty input
     * leaves it empty.
     */
    val categories: MutableList<ShpItemPageRelatedCategory> = ArrayList()

    companion object {
        fun from(taxonomyCategories: List<ShpTaxonomyCategory>): ShpItemPageRelatedCategories {
            val relatedCategories = ShpItemPageRelatedCategories()

            taxonomyCategories.forEach { taxonomyCategory ->
                relatedCategories.categories.add(ShpItemPageRelatedCategory.from(taxonomyCategory))
            }

            return relatedCategories
        }
    }
}
