/*
 * Wraps the top-level list of category tree roots, and the list itself is non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class EgsTaxonomyCategoryData(
        @JvmField val shoppingCategoryEgsTree: List<EgsTaxonomyCategory>
)
