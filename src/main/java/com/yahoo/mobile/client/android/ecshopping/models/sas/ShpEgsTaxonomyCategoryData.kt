/*
 * Wraps the top-level list of category tree nodes from a taxonomy response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpEgsTaxonomyCategoryData (
    val shoppingCategoryEgsTree: List<ShpEgsTaxonomyCategory>
)
