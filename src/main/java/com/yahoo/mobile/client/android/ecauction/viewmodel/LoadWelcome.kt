/*
 * Returns the IM user that the TDS API client fetches for ecid, unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient as TDSApiClient

internal suspend fun TripleDotsChannelViewModel.loadWelcome(ecid: String) = TDSApiClient.getImUser(ecid)
