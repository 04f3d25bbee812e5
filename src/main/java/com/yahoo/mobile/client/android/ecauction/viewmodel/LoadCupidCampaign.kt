/*
 * Returns the repository's campaign for ecid, or null if the lookup itself returns null.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

internal suspend fun TripleDotsChannelViewModel.loadCupidCampaign(ecid: String) =
        repository.getCupidCampaigns(ecid)?.campaign
