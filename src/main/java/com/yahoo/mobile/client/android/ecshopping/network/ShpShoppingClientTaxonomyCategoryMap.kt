package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategoryData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Flow mapping operator to transform the EgsTaxonomyCategoryData to the taxonomy categories
 */
fun Flow<ShpEgsTaxonomyCategoryData>.toTaxonomyCategories(): Flow<List<ShpEgsTaxonomyCategory>> {
    // Lazy: runs once per upstream value, emitting one list each; upstream errors pass through
    // untouched.
    return this.map { categoryData ->
        categoryData.shoppingCategoryEgsTree
    }
}
