package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

/**
 * Get IM user details.
 *
 * @param userId id of the user to look up
 * @return TDSImUser object
 */
internal suspend fun imUserDeferred(userId: String) = ApiClient.getImUser(userId)
