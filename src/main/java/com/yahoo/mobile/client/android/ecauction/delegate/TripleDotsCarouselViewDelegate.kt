/*
 * Supplies campaign coupon details and recommended chat channels to the chat library through its
 * two data-source interfaces, and handles clicks on recommended channels. Campaign details come
 * from the campaign repository and are cached per group id, so a repeated request for the same
 * group is answered at once. Recommended channels are fetched in a coroutine, and the job is
 * handed back wrapped as a cancellable request. A recommendation click logs the seller and list
 * position, loads that seller's user information, and then calls the given action only if the
 * coroutine is still active.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSeller
import com.yahoo.mobile.client.android.ecauction.models.repositories.CupidCampaignRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsRecommendationRepository
import com.yahoo.mobile.client.android.ecauction.tracking.TripleDotsCarouselViewTracker
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isQuantityAvailable
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TripleDotsCarouselViewDelegate(
    private val activity: FragmentActivity,
    private val scope: CoroutineScope,
    private val tracker: TripleDotsCarouselViewTracker,
    private val cupidCampaignRepository: CupidCampaignRepository = CupidCampaignRepository(),
    private val tripleDotsRecommendationRepository: TripleDotsRecommendationRepository = TripleDotsRecommendationRepository(),
    internal val sellerRepository: SellerRepository = SellerRepository(),
) : TDSCampaignDataSource, TDSChatroomCarouselRecommendDataSource {

    companion object {
        private val TAG = TripleDotsBehaviorDelegate::class.java.simpleName
    }

    /**
     * Keyed by campaign group id. Only complete results (a non-empty list with both redeem
     * timestamps) are stored, so an empty result is fetched again on every request.
     */
    private val campaignExtraMap: HashMap<String, TDSCampaignMessageExtra> by lazy {
        hashMapOf()
    }

    override fun loadCampaignMessageExtra(
        campaignContent: TDSMessageContentCampaign,
        callback: TDSCallback<TDSCampaignMessageExtra>
    ) {
        // A cache hit calls back right away on the caller's thread. A miss launches a coroutine on
        // the injected scope, and the callback runs from there.
        campaignExtraMap[campaignContent.groupId]?.let {
            callback.onSuccess(it)
        } ?: scope.launch {
            runCatching {
                // Only the first page is requested (offset 0, up to 50 campaigns), so any
                // campaigns past 50 in a group are left out.
                cupidCampaignRepository.getCupidCampaigns(
                    groupId = campaignContent.groupId,
                    type = CupidCampaignsType.fromValue(campaignContent.type),
                    offset = 0,
                    limit = 50
                )
            }.mapCatching { campaignMultiResponse ->
                campaignMultiResponse?.campaign?.let { campaigns ->
                    val startTs = campaigns.firstOrNull()?.redeemStartTs
                    // The redeem window comes from the first campaign only. An empty list gives a
                    // null start here, so the check below returns the empty instance.
                    val endTs = campaigns.firstOrNull()?.redeemEndTs
                    if (campaigns.isEmpty() || startTs == null || endTs == null) {
                        callback.onSuccess(TDSCampaignMessageExtra.emptyInstance())
                    } else {
                        // The entry is stored before the callback so that the cache read below
                        // finds it. The !! holds because the value was just put there.
                        campaignExtraMap[campaignContent.groupId] =
                            TDSCampaignMessageExtra(
                                groupId = campaignContent.groupId,
                                title = campaigns.first().title,
                                promoLink = campaigns.first().promoLink,
                                status = campaigns.first().status,
                                redeemStartTs = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(startTs),
                                redeemEndTs = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(endTs),
                                couponList = campaigns.map {
                                    // Every fetched campaign becomes one coupon entry, using the
                                    // detailed forms of its rule and offer descriptions.
                                    TDSCampaignMessageExtra.TDSCampaign(
                                        id = it.id,
                                        ruleDesc = it.getRuleDescription(isDetail = true),
                                        discountDesc = it.getOfferDescription(isDetail = true),
                                        couponCode = it.couponCode,
                                        isQuantityAvailable = it.isQuantityAvailable()
                                    )
                                }
                            )
                        callback.onSuccess(campaignExtraMap[campaignContent.groupId]!!)
                    }
                } ?: run {
                    // A null response or a null campaign list also gives the empty instance, and
                    // nothing is cached.
                    callback.onSuccess(TDSCampaignMessageExtra.emptyInstance())
                }
            }.onFailure {
                // This is reached by failures in the repository call and in mapCatching, including
                // timestamp parsing and any exception thrown from callback.onSuccess inside
                // mapCatching.
                callback.onFailure(it)
            }
        }
    }

    override fun loadRecommendedItems(
        callback: TDSCallback<List<TDSRecommendedChannel>>
    ): TDSCancellableRequest {
        val job = scope.launch {
            runCatching {
                tripleDotsRecommendationRepository.fetchTDSRecommendedChannels()
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onFailure(it)
            }
        }
        // Cancelling the returned request cancels the launched job, so no callback runs after a
        // cancel that lands before the fetch completes.
        return TDSCoroutineCancellableRequest(job)
    }

    fun logBroadcastChannelClicked(
        channel: TDSChannel,
        position: Int
    ) {
        // A null creator id is logged as "na".
        tracker.logChannelClicked(channel.creatorId ?: "na", position)
    }

    fun onRecommendationClicked(
        channel: TDSRecommendedChannel,
        actionOnSuccess: (AucInformationOfUsers.UserInformation, Int) -> Unit,
    ) {
        // Only recommendations whose data is an ECDesignSeller with a non-null seller id do
        // anything. Any other click is ignored without logging.
        val seller = (channel.data as? ECDesignSeller)
        val sellerId = seller?.sellerId
        sellerId?.let {
            // The same position is used for tracking and passed to actionOnSuccess.
            val position = tripleDotsRecommendationRepository.getPositionOfTDSRecommendedChannel(channel)
            tracker.logRecommendationClicked(it, position)
            // For a lifecycle scope, the work runs on the activity's own lifecycleScope. It waits
            // until the activity is STARTED before the fetch, and the job is cancelled when the
            // activity is destroyed.
            if (scope is LifecycleCoroutineScope) {
                activity.lifecycleScope.launch {
                    // Suspend until the activity is at least STARTED
                    activity.withStarted { }
                    // A failed lookup is dropped without any callback. The isActive check skips
                    // the action if the job was cancelled during the fetch.
                    runCatching { sellerRepository.getUserInformation(sellerId) }
                        .onSuccess { userInformation ->
                        if (isActive) {
                            actionOnSuccess(userInformation, position)
                        }
                    }
                }
            } else {
                // For any other scope, the lookup starts right away without waiting on the
                // activity's lifecycle.
                scope.launch {
                    runCatching { sellerRepository.getUserInformation(sellerId) }
                        .onSuccess { userInformation ->
                            if (isActive) {
                                actionOnSuccess(userInformation, position)
                            }
                        }
                }
            }
        }
    }
}
