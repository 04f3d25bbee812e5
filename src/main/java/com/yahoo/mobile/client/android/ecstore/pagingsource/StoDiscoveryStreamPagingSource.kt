/*
 * Serves the discovery stream to Paging as pages drawn from a pool of stream sources, working
 * through one source at a time. load fetches from the source at the key's stream index and, on a
 * valid response, writes its request identifiers into shared LiveData. It then builds the next
 * key, either to keep paging the same source or to move on to the next one. getRefreshKey resets
 * the shared LiveData and cache and starts the content_refresh timing that load stops on the first
 * page. It returns null, so a refresh starts again from a default key.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.OathAnalyticsUtils
import com.yahoo.mobile.client.android.ecstore.StoUncaughtExceptionHandler
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.models.StoSlingstoneRequest
import com.yahoo.mobile.client.android.ecstore.stream.StoCouponStreamSource
import com.yahoo.mobile.client.android.ecstore.stream.StoRecentCategoriesStreamSource
import com.yahoo.mobile.client.android.ecstore.stream.StoStreamPool
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

/**
 * isSkipFetching is read in load, snapupLiveData is handed to the snapup source, and the other
 * LiveData holders are written by this class.
 */
class StoDiscoveryStreamPagingSource(
    private val adTracker: AdTracker,
    private val isSkipFetching: MutableLiveData<Boolean>,
    private val slingstoneRequest: MutableLiveData<StoSlingstoneRequest>,
    private val lastDisplayProductIndex: MutableLiveData<Int?>,
    private val hasDisplaySlingstoneModule: MutableLiveData<Boolean>,
    private val chatroomCarouselRequestId: MutableLiveData<Long>,
    private val snapupLiveData: MutableLiveData<ECSnapup?>
) : PagingSource<StoDiscoveryStreamPagingSource.PageKey, StoDiscoveryStreamItem>() {

    companion object {
        /**
         * A shared page with no items and no keys, which ends paging; it is returned when offline
         * or when the pool has no source for the key's index.
         */
        private val EMPTY_PAGE: LoadResult.Page<PageKey, StoDiscoveryStreamItem> = LoadResult.Page(emptyList(), null, null)
    }

    /**
     * The pool and its sources are built once for each instance of this paging source.
     */
    private val streamPool: StoStreamPool = StoStreamPool().apply {
        addStreamSource(StoRecentCategoriesStreamSource())
        addStreamSource(StoStreamPool.HeaderCardStreamSource())
        addStreamSource(StoStreamPool.EntriesStreamSource())
        addStreamSource(StoStreamPool.SnapupStreamSource(snapupLiveData))
        addStreamSource(StoCouponStreamSource())
        addStreamSource(StoStreamPool.PopularItemsStreamSource())
        addStreamSource(StoStreamPool.ChatroomCarouselStreamSource())
        addStreamSource(StoStreamPool.BrandPromotionStreamSource())
        addStreamSource(StoStreamPool.DsCategoriesStreamSource())
        addStreamSource(StoStreamPool.TopicEntriesStreamSource())
        addStreamSource(StoStreamPool.RecommendedPromoteBannerStreamSource())
        addStreamSource(StoStreamPool.PromoteStoreBannerStreamSource())
        addStreamSource(StoStreamPool.RecommendedProductsStreamSource())
        addStreamSource(StoStreamPool.PolicyAnnouncementStreamSource())
    }

    override suspend fun load(params: LoadParams<PageKey>): LoadResult<PageKey, StoDiscoveryStreamItem> {
        // A null key marks the initial load or a refresh and is replaced by a default key: stream
        // 0, page 0, no cards counted.
        val isFirstPage = params.key == null
        val key = params.key ?: PageKey()

        // The empty page has no next key, so paging stops until getRefreshKey sets the flag back
        // to false.
        if (isSkipFetching.value == true) {
            return LoadResult.Page(emptyList(), null, null)
        }

        // Offline, the cold-start refresh time is marked as logged and the crash page is turned
        // off before paging ends with no items.
        if (!ECSuperNetworkUtils.isNetworkAvailable()) {
            ColdStartTracker.setColdStartRefreshContentTimeLogged()
            StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(false)
            return EMPTY_PAGE
        }

        val streamSource = streamPool.getStreamSource(key.streamIndex) ?: return EMPTY_PAGE

        // Any exception from fetch becomes null, giving zero card counts below. Zero retrieved is
        // never less than zero total, so a failing source moves paging to the next stream, or ends
        // it if none is left.
        val fetchResponse = runCatching {
            streamSource.fetch(isFirstPage, key)
        }.getOrNull()

        val items = mutableListOf<StoDiscoveryStreamItem>()

        // Only a valid response updates the request and adds items. An invalid one still supplies
        // its card counts.
        if (fetchResponse?.isValid() == true) {
            slingstoneRequest.value = StoSlingstoneRequest(
                fetchResponse.requestId,
                fetchResponse.requestAdId,
                fetchResponse.ccode
            )
            items.addAll(fetchResponse.items)
        }

        val streamRetrievedCardCount = fetchResponse?.retrievedCardCount ?: 0
        val streamTotalCardCount = fetchResponse?.totalCardCount ?: 0

        // Continue paging the current stream until all its cards are retrieved, then move to the next stream
        val nextPageKey: PageKey? =
            if (key.streamRetrievedCardCount + streamRetrievedCardCount < streamTotalCardCount) {
                // Example: the key has 20 cards retrieved and the response brings 10 of 50. Since
                // 30 < 50, the next key is the following page with 30 retrieved. With a total of
                // 30, paging moves to the next stream.
                key.copy(
                    pageIndexOfStream = key.pageIndexOfStream + 1,
                    streamRetrievedCardCount = key.streamRetrievedCardCount + streamRetrievedCardCount,
                    streamTotalCardCount = streamTotalCardCount
                )
            } else {
                if (streamPool.hasMoreStreamSource(key.streamIndex)) {
                    // The next stream starts at page 0 with its counts reset.
                    PageKey(key.streamIndex + 1)
                } else {
                    null
                }
            }

        // Only the first page stops the content_refresh timing and turns off the crash page.
        if (isFirstPage) {
            StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(false)
            OathAnalytics.logDurationStop(
                "content_refresh",
                ColdStartParamMap.withDefaults()
                    .networkType(OathAnalyticsUtils.getNetworkType(ECSuperEnvironment.context))
            )
        }

        // prevKey is always null, so pages are only ever appended, never loaded backward.
        return LoadResult.Page(items, null, nextPageKey)
    }

    /**
     * Resets shared state for a new pass, using the current time as a fresh chatroom carousel
     * request id. The paging state is ignored.
     */
    override fun getRefreshKey(state: PagingState<PageKey, StoDiscoveryStreamItem>): PageKey? {
        adTracker.reset()
        isSkipFetching.value = false
        lastDisplayProductIndex.value = null
        hasDisplaySlingstoneModule.value = false
        chatroomCarouselRequestId.value = System.currentTimeMillis()
        PreferenceUtils.setDsEntriesCache(null)
        OathAnalytics.logDurationStart("content_refresh")
        FlurryTracker.logFlurryEvent(
            "common_pull_refresh",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_DISCOVERY_STREAM)
        )

        return null
    }

    /**
     * streamTotalCardCount is stored, but load compares against the total in each new response.
     */
    data class PageKey(
        val streamIndex: Int = 0,
        val pageIndexOfStream: Int = 0,
        val streamRetrievedCardCount: Int = 0,
        val streamTotalCardCount: Int? = null
    )
}
