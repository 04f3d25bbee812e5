/*
 * Fetches the top-five stores for the user's saved category personalization, using four fixed
 * category ids when nothing is saved. forceUpdate is passed straight through to the client.
 */
package com.yahoo.mobile.client.android.ecstore.coroutine

import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import kotlinx.coroutines.supervisorScope

suspend fun getTopFiveStore(forceUpdate: Boolean) = supervisorScope {
    val categoryPersonalization = PreferenceUtils.categoryPersonalization
    // A null preference becomes an empty list, and toMutableList makes a new list, so appending
    // defaults never changes the stored preference.
    val categoryIds = (categoryPersonalization?.toMutableList() ?: emptyList()).toMutableList()
    // Fall back to default categories when the user has no personalization
    if (categoryIds.isEmpty()) {
        categoryIds.add("152981801")
        categoryIds.add("152982533")
        categoryIds.add("152983413")
        categoryIds.add("152982144")
    }
    ECStoreClient.getTopFiveStoreByCategory(categoryIds, forceUpdate)
}
