/*
 * Waits until the lifecycle is at least STARTED, then fetches the campaign group named by a chat
 * campaign message and turns it into a TDSCampaignMessageExtra for the callback. Group-level
 * fields such as title, link, status and the redeem window come from the first campaign, and every
 * campaign becomes one coupon entry. Only a complete result is written to the caller's cache,
 * keyed by group id. A null, empty or incomplete result gives an empty instance, and a failed
 * fetch goes to onFailure.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.repositories.CupidCampaignRepository
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isQuantityAvailable
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

/**
 * Load extra campaign info (campaign title, coupon code, offer description, etc) from the campaign API
 */
internal suspend fun LifecycleOwner.loadCampaignMessageExtra(
    campaignContent: TDSMessageContentCampaign,
    callback: TDSCallback<TDSCampaignMessageExtra>,
    cache: HashMap<String, TDSCampaignMessageExtra?>
) {
    // Wait until the lifecycle is at least STARTED before loading
    withStarted { }
    // Only the repository call is wrapped, so an exception thrown while mapping or inside the
    // callback does not reach onFailure.
    runCatching {
        // Only the first page of up to 50 campaigns is requested, so any campaigns after that are
        // missing from the coupon list.
        CupidCampaignRepository().getCupidCampaigns(
            groupId = campaignContent.groupId,
            type = CupidCampaignsType.fromValue(campaignContent.type),
            offset = 0,
            limit = 50
        )
    }.onSuccess { result ->
        result?.campaign?.let { campaign ->
            val campaignStartDate = campaign.firstOrNull()?.redeemStartTs
            // The redeem window is read from the first campaign alone and used for the whole
            // group.
            val campaignEndDate = campaign.firstOrNull()?.redeemEndTs
            // If the list is empty or the first campaign lacks either timestamp, an empty instance
            // is sent and the cache is left unchanged.
            if (campaign.isNotEmpty() && campaignStartDate != null && campaignEndDate != null) {
                val tdsCampaignList = campaign.map {
                    TDSCampaignMessageExtra.TDSCampaign(
                        id = it.id,
                        ruleDesc = it.getRuleDescription(isDetail = true),
                        discountDesc = it.getOfferDescription(isDetail = true),
                        couponCode = it.couponCode,
                        isQuantityAvailable = it.isQuantityAvailable()
                    )
                }
                // The ISO date-time strings become epoch seconds here.
                val tdsCampaignMessageExtra = TDSCampaignMessageExtra(
                    groupId = campaignContent.groupId,
                    title = campaign.first().title,
                    promoLink = campaign.first().promoLink,
                    status = campaign.first().status,
                    redeemStartTs = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(campaignStartDate),
                    redeemEndTs = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(campaignEndDate),
                    couponList = tdsCampaignList
                )
                // This changes the map the caller passed in, so a later message with the same
                // groupId can reuse the result without a new fetch.
                cache[campaignContent.groupId] = tdsCampaignMessageExtra
                callback.onSuccess(tdsCampaignMessageExtra)
            } else {
                callback.onSuccess(TDSCampaignMessageExtra.emptyInstance())
            }
        } ?: callback.onSuccess(TDSCampaignMessageExtra.emptyInstance())
    }.onFailure {
        // The throwable from the fetch is passed on unchanged.
        callback.onFailure(it)
    }
}
