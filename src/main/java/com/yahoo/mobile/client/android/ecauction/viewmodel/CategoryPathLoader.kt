/*
 * Loads the category path for one fixed category ID through ApiClient; a null response becomes an
 * empty list.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory

import kotlinx.coroutines.CoroutineScope

class CategoryPathLoader(private val categoryId: String) {
    suspend operator fun CoroutineScope.invoke(): List<NevecCategory> = ApiClient.getNevecCategoryPath(categoryId) ?: listOf()
}
