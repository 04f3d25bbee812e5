/*
 * Builds recommended-channel entries from the star-sellers API, skipping sellers already in
 * favorites, and caches the built list so a channel's position can be looked up later. Each fetch
 * replaces the cache, and the position lookup gives -1 until the first fetch has run.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.util.extension.toTDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel

class TripleDotsRecommendationRepository {

    /**
     * Stays uninitialized until the first fetch completes.
     */
    private lateinit var cachedRecommendedTDSRecommendedChannels: List<TDSRecommendedChannel>

    suspend fun fetchTDSRecommendedChannels(
        withDetail: Boolean = true,
        countOfSellers: Int = 10,
        countOfListings: Int = 4,
        countOfImagesPerListing: Int = COUNT_OF_LISTING_IMAGES_TO_TAKEN
    ): List<TDSRecommendedChannel> {
        // A null response or null details yields an empty list, which still replaces the cache.
        return (ApiClient.getStarSellers(withDetail, countOfSellers, countOfListings)?.let {
            // Sellers whose first listing has no title are also dropped: of 10 sellers, 3
            // favorites and 1 untitled leave 6 channels.
            it.details?.asSequence()?.filter { seller -> !FavoriteSellersManager.hasSeller(seller.sellerId) }
                ?.mapNotNull { detail ->
                    detail.listings?.firstOrNull()?.title?.let { title ->
                        TDSRecommendedChannel(
                            title,
                            detail.listings?.asSequence()?.map { listing ->
                                val ecImage = listing.images?.firstOrNull()?.getImageByRule("crop02")
                                ecImage?.toTDSImage() ?: TDSImage.noImage
                            }?.take(countOfImagesPerListing)?.toList() ?: emptyList(),
                            data = detail
                        )
                    }
                }?.toList() ?: listOf()
        } ?: listOf()).also { cachedRecommendedTDSRecommendedChannels = it }
    }


    fun getPositionOfTDSRecommendedChannel(channel: TDSRecommendedChannel): Int {
        if (!::cachedRecommendedTDSRecommendedChannels.isInitialized) {
            return -1
        }
        // Also -1 when the channel is not in the last fetched list; matching uses equals.
        return cachedRecommendedTDSRecommendedChannels.indexOf(channel)
    }


    companion object {

        private const val COUNT_OF_LISTING_IMAGES_TO_TAKEN = 4
    }
}
