/*
 * Returns sidebar ads from the preference cache when present; otherwise fetches them over GraphQL
 * and stores the result's string form as the new cache.
 */
package com.yahoo.mobile.client.android.ecstore.repository

import com.yahoo.mobile.client.android.ecstore.models.SidebarAds
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

class MainDrawerRepository {

    suspend fun getSidebarAds(): SidebarAds? {
        return PreferenceUtils.getSidebarAdsCache()
            ?: GraphQLRepository.getSidebarAds()
                ?.also { PreferenceUtils.setSidebarAdsCache(it.toString()) }
    }
}
