/*
 * Fetches the auto-Qna list for ecid, stores it in the view model's autoQnas, then returns it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient as TDSApiClient

internal suspend fun TripleDotsChannelViewModel.loadAutoQnas(ecid: String) =
    TDSApiClient.getAutoQnaList(userId = ecid).also {
        autoQnas = it
    }
