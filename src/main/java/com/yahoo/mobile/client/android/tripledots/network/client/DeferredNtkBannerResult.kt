/*
 * Returns the result of ApiClient.gqlClient.getExploreNtkBanners() as is, and any exception from
 * that call reaches the caller.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deferredNtkBannerResult(): ExploreNtkBannerResult =
    ApiClient.gqlClient.getExploreNtkBanners()
