/*
 * Loads the buyer's shipping campaigns and turns at most one of them into a UI module, for
 * logged-in users only. A thrown error, a null response or no matching campaign gives an empty
 * list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.internal.VipCampaignUIModule
import com.yahoo.mobile.client.android.ecauction.models.repositories.CupidCampaignRepository
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class VipCampaignTask : Task<List<VipCampaignUIModule>> {

    private val repository = CupidCampaignRepository()

    override suspend fun execute(): List<VipCampaignUIModule> {
        val campaigns = runCatching {
            repository.getBuyerCampaigns(type = CupidCampaignsType.SHIPPING, includeAllStore = true)
        }.getOrNull() ?: return emptyList()

        // Among VIP campaigns that are not fully redeemed and are processing or not started, the
        // one with the latest redeem start time wins. A missing time counts as 0.
        val vipCampaign = campaigns.campaign?.filter {
            (it.isVip == true && it.couponCodeStatus != "TOTALLY_REDEEMED") &&
                    ((it.status == "PROCESSING") || (it.status == "NOTSTARTED"))
        }?.maxByOrNull { campaign ->
            campaign.redeemStartTs?.let {
                ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(it)
            } ?: 0L
        } ?: return emptyList()
        return listOf(VipCampaignUIModule(102, vipCampaign))
    }

    override fun shouldExecute(): Boolean = AucAccountManager.getInstance().isLogin()
}
