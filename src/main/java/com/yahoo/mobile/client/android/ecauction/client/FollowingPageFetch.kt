/*
 * Fetches one page of following data, passing the page size as the API limit from the given
 * offset.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucFollowing

internal suspend fun fetchFollowingPage(offset: Int, pageSize: Int): AucFollowing = ApiClient.getFollowing(
    offset = offset,
    limit = pageSize
)
