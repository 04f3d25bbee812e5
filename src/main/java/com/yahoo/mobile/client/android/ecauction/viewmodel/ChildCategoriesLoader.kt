/*
 * Loads a category's children through ApiClient, and returns an empty list for a leaf category
 * without making any request.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory

import kotlinx.coroutines.CoroutineScope

class ChildCategoriesLoader(private val category: NevecCategory, private val categoryId: String) {
    suspend fun CoroutineScope.invoke(): List<NevecCategory> {
        if (category.isLeaf()) {
            return listOf()
        }
        // The request uses categoryId rather than category, and a null response becomes an empty
        // list.
        return ApiClient.getNevecChildCategories(categoryId) ?: listOf()
    }
}
