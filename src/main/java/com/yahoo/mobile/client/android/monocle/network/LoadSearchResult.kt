/*
 * Suspending wrapper that loads the main search result for the given app property and search
 * conditions by delegating straight to the API client, adding no handling of its own.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal suspend fun loadSearchResultDeferred(
    mncAppProperty: MNCAppProperty,
    searchConditionData: MNCSearchConditionData
): MNCSearchResult {
    return MonocleApiClient.loadSearchResult(mncAppProperty, searchConditionData)
}
