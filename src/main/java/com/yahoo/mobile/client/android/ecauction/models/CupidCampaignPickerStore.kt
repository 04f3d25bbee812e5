/*
 * Fetches store-type campaigns that are processing or not started for the signed-in account's
 * ecid, 50 per request, and groups them with getGroupCampaigns. The first response supplies both
 * page one and the total count that decides whether more requests run. Extra pages are fetched
 * concurrently and appended in job order, since awaitAll keeps that order. The grouped result is
 * returned and cached in campaignLists.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.math.ceil

class CupidCampaignPickerStore {
    /**
     * Null until getCupidCampaign first completes; both return paths overwrite it.
     */
    var campaignLists: List<List<Campaign>>? = null

    suspend fun getCupidCampaign(): List<List<Campaign>> = coroutineScope {
        var campaignGroupsResult = ApiClient.getCupidCampaigns(
            AucAccountManager.getInstance().getEcid(),
            null,
            CupidCampaignsType.STORE,
            CupidCampaignsStatus.PROCESSING_OR_NOT_STARTED,
            null,
            null,
            true,
            true,
            0,
            50
        )

        val total = campaignGroupsResult?.pagination?.resultsTotal ?: 0
        // Rounds up: 120 results give ceil(2.4) = 3 pages, and a null response counts as 0 and
        // gives 0 pages.
        val pages = ceil(total / 50f).toInt()
        if (pages <= 1) {
            return@coroutineScope campaignGroupsResult?.campaign.orEmpty().getGroupCampaigns().also {
                campaignLists = it
            }
        } else {
            val campaigns = arrayListOf<Campaign>()
            campaignGroupsResult?.campaign?.let { campaigns.addAll(it) }
            // Fetch the following pages in parallel, 50 campaigns per page
            val jobs = (1..pages).map { page ->
                async {
                    ApiClient.getCupidCampaigns(
                        AucAccountManager.getInstance().getEcid(),
                        null,
                        CupidCampaignsType.STORE,
                        CupidCampaignsStatus.PROCESSING_OR_NOT_STARTED,
                        null,
                        null,
                        true,
                        true,
                        page * 50,
                        50
                    )?.campaign
                }
            }
            // Null responses are skipped; a job that throws cancels the others, and the exception
            // leaves this call.
            jobs.awaitAll().filterNotNull().forEach { campaigns.addAll(it) }
            return@coroutineScope campaigns.getGroupCampaigns().also {
                campaignLists = it
            }
        }
    }

}
