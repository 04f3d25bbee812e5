/*
 * Builds the chatroom carousel configuration from two data sources: a campaign source that adds no
 * extra data, and a recommendation source that suggests stores. The recommendation source runs on
 * the given lifecycle scope. It waits for the store collection, fetches backfill stores, drops the
 * ones already collected and turns each remaining store into a channel with images from
 * getTopProductUrls(6). Results and errors reach the caller only through the callback, and the
 * returned request carries the coroutine job.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import androidx.lifecycle.LifecycleCoroutineScope

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

class StoChatroomCarouselConfigFactory {

    /**
     * Each call creates fresh data sources, and the recommendation source is bound to
     * lifecycleScope, so its loads follow that lifecycle.
     */
    fun create(lifecycleScope: LifecycleCoroutineScope, listener: TDSChatroomCarouselViewListener): TDSChatroomCarouselConfig {
        return TDSChatroomCarouselConfig(
            title = string(R.string.sto_ds_chatroom_carousel_view_title),
            campaignDataSource = CampaignDataSource(),
            recommendDataSource = RecommendDataSource(coroutineScope = lifecycleScope),
            showRefreshIcon = false,
            listener = listener,
        )
    }

    private class CampaignDataSource : TDSCampaignDataSource {
        override fun loadCampaignMessageExtra(
            campaignContent: TDSMessageContentCampaign,
            callback: TDSCallback<TDSCampaignMessageExtra>
        ) {
            // Always succeeds at once with an empty extra, so campaign messages get no added data.
            callback.onSuccess(TDSCampaignMessageExtra.emptyInstance())
        }
    }

    private class RecommendDataSource(val coroutineScope: LifecycleCoroutineScope) : TDSChatroomCarouselRecommendDataSource {
        override fun loadRecommendedItems(callback: TDSCallback<List<TDSRecommendedChannel>>): TDSCancellableRequest {
            // launchWhenStarted suspends the block while the lifecycle is below STARTED, so
            // loading waits until the owner is started.
            val job = coroutineScope.launchWhenStarted {
                // The contains check below reads the collection, so its preload must finish first.
                StoCollectionManager.getStoreCollection().awaitPreloadItems()
                val result = runCatching {
                    // Recommend only stores that are not already in the user's collection
                    ECStoreClient.getDsChatBackfillStores()?.stores?.filter {
                        !StoCollectionManager.getStoreCollection().contains(it.storeId.orEmpty())
                    }?.map {
                        TDSRecommendedChannel(
                            title = it.storeName,
                            images = it.getTopProductUrls(6).map { url -> TDSImage(url = url) }.toList(),
                            avatarUrl = it.iconUrl,
                            data = it
                        )
                    }
                }

                // A null response or a null store list becomes an empty list. For example, 5
                // backfill stores with 2 already collected give 3 channels.
                result.onSuccess { callback.onSuccess(it.orEmpty()) }
                result.onFailure { callback.onFailure(it) }
            }

            return TDSCoroutineCancellableRequest(job)
        }
    }
}
