/*
 * Picks the first item category, giving null when the categories list is missing or empty;
 * SimilarCategoryCacheSaver accepts that null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.SimilarItemCategories

/**
 * Extract the first [SimilarItemCategories.ItemCategory] from [SimilarItemCategories]
 */
private val SimilarCategoryFirst = fun (categories: SimilarItemCategories): SimilarItemCategories.ItemCategory? {
    return categories.categories?.firstOrNull()
}
