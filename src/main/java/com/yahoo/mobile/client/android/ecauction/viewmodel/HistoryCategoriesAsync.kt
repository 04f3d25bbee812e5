/*
 * Starts a coroutine in the caller's scope that turns the stored post-category history into one
 * category path per entry, fetched one after another in history order.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class HistoryCategoriesAsync {
    // Categories whose path cannot be loaded are left out of the result.
    suspend operator fun CoroutineScope.invoke(): Deferred<List<List<NevecCategory>>> = async {
        // A null history gives an empty list instead of failing.
        PreferenceUtils.getAllPostCategoryHistory()?.mapNotNull { category ->
            ApiClient.getNevecCategoryPath(category.id)
        } ?: listOf()
    }
}
