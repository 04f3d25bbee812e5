/*
 * Loads the discovery feed page by page by walking an ordered pool of stream sources and appending
 * each page's cards to the wrapped data adapter. cacheInBackground fetches one page into
 * tempFetchResponse, and appendCachedData consumes it, inserts the cards and advances the counters
 * streamIndex, pageIndexOfStream, streamRetrievedCardCount and streamTotalCardCount. hasMoreData
 * reads those same counters to decide whether another fetch is due, and onPreRefreshData resets
 * them so a refresh starts again from the first source. The remaining methods pass listeners,
 * timers and single-row updates through to view holders and fields kept by the data adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.StoUncaughtExceptionHandler
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.OathAnalyticsUtils
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnDiscoveryStoreBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.stream.CouponStreamSource
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool
import com.yahoo.mobile.client.android.ecstore.stream.RecentCategoriesStreamSource
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

/**
 * This class is responsible for handling `DiscoveryStreamDataAdapter` and the data fetching of the
 * Yahoo Shopping Discovery Stream.
 */
class DiscoveryStreamAdapter(
    var isSkipFetching: Boolean,
    val dataAdapter: DiscoveryStreamDataAdapter
) : EndlessAdapter(dataAdapter) {

    /**
     * Sources are looked up by position, so registration order in init decides fetch order.
     */
    private val streamPool = ECStreamPool()

    // Stream indicators.
    private var streamIndex: Int = 0 // The stream index of the current fetching source.
    /**
     * Page to request from the current source; reset to 0 whenever streamIndex moves on.
     */
    private var pageIndexOfStream: Int = 0
    /**
     * Cards summed over all pages of the current source, compared against streamTotalCardCount to
     * decide paging.
     */
    private var streamRetrievedCardCount: Int = 0
    private var streamTotalCardCount: Int? = null // When API does not return this value, the null value continuously remains.

    /**
     * Carries a response from cacheInBackground to appendCachedData, which reads it on the next
     * append.
     */
    private var tempFetchResponse: ECStreamPool.FetchResponse? = null

    /**
     * Held weakly so this adapter does not keep the listener alive.
     */
    private var onDataReadyListenerRef: WeakReference<OnDataReadyListener>? = null
    /**
     * Set when the first page of the first source is appended; refreshStaleStream measures age
     * from it.
     */
    private var lastStreamRefreshTime: Long? = null

    /**
     * Index 0 is RecentCategoriesStreamSource, so the first-page check in appendCachedData fires
     * on that source.
     */
    init {
        streamPool.addStreamSource(RecentCategoriesStreamSource())
        streamPool.addStreamSource(ECStreamPool.HeaderCardStreamSource())
        streamPool.addStreamSource(ECStreamPool.EntriesStreamSource())
        streamPool.addStreamSource(ECStreamPool.SnapupStreamSource())
        streamPool.addStreamSource(CouponStreamSource())
        streamPool.addStreamSource(ECStreamPool.PopularItemsStreamSource())
        streamPool.addStreamSource(ECStreamPool.BrandPromotionStreamSource())
        streamPool.addStreamSource(ECStreamPool.DsCategoriesStreamSource())
        streamPool.addStreamSource(ECStreamPool.TopicEntriesStreamSource())
        streamPool.addStreamSource(ECStreamPool.RecommendedPromoteBannerStreamSource())
        streamPool.addStreamSource(ECStreamPool.PromoteStoreBannerStreamSource())
        streamPool.addStreamSource(ECStreamPool.RecommendedProductsStreamSource())
        streamPool.addStreamSource(ECStreamPool.PolicyAnnouncementStreamSource())
    }

    /**
     * Returns true only when a response is ready to append. With isSkipFetching an empty response
     * is stored and success reported, so appendCachedData still runs and forces the total to 0.
     */
    override fun cacheInBackground(): Boolean {
        if (isSkipFetching) {
            tempFetchResponse = ECStreamPool.FetchResponse()
            return true
        }

        // An index with no source yields false; runBlocking holds the calling thread until the
        // suspend fetch returns.
        streamPool.getStreamSource(streamIndex)?.run {
            runBlocking {
                tempFetchResponse = fetch(isRefreshing, pageIndexOfStream)
            }
            return tempFetchResponse != null
        }

        return false
    }

    /**
     * Consumes tempFetchResponse. The order matters: the total is fixed first, rows are inserted,
     * and only then do the paging counters move, so hasMoreData sees the updated state.
     */
    override fun appendCachedData() {
        tempFetchResponse?.run {
            if (isSkipFetching) {
                streamTotalCardCount = 0
            }

            // On a refresh the old rows are cleared before insertion, so the list is rebuilt from
            // empty.
            if (isRefreshing) {
                dataAdapter.clear()
                notifyDataSetChanged()
            }

            // Only the first response of a source sets the total; later pages cannot overwrite it.
            if (streamTotalCardCount == null) {
                streamTotalCardCount = totalCardCount
            }

            if (isValid()) {
                streamRetrievedCardCount += retrievedCardCount
                requestId?.let { dataAdapter.slingstoneRequestId = it }
                requestAdId?.let { dataAdapter.slingstoneRequestAdId = it }
                ccode?.let { dataAdapter.slingstoneCCode = it }

                // The count is taken before addAll so the notified range covers exactly the new
                // rows, e.g. 10 before and 14 after notifies 4 rows from position 10.
                val startingPosition = itemCount
                dataAdapter.addAll(cardDataList, cardTypes)
                notifyItemRangeInserted(startingPosition, itemCount - startingPosition)
            }

            // Checked before the counters advance, so it matches only the first page of the first
            // source.
            if (streamIndex == 0 && pageIndexOfStream == 0) {
                // Set this time in the first stream source of the first page.
                lastStreamRefreshTime = System.currentTimeMillis()
                StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(false)
                onDataReadyListenerRef?.get()?.run { onDataReady(Int.MAX_VALUE) }
            }

            // Move to the next page only while the known total has not been reached.
            if (streamTotalCardCount?.let { streamRetrievedCardCount < it } == true) {
                pageIndexOfStream++
            }

            // True when the total is unknown or fully retrieved. With total 30 and pages of 12, 12
            // and 6, the retrieved count goes 12, 24, 30, and only at 30 does the index move on.
            if (streamTotalCardCount?.let { streamRetrievedCardCount == it } != false &&
                streamPool.hasMoreStreamSource(streamIndex)) {
                // It is considered not having more cards when there are no more items to be retrieved,
                // so move to the next stream source and keep fetching.
                streamIndex++
                streamTotalCardCount = null
                streamRetrievedCardCount = 0
                pageIndexOfStream = 0
            } else if (streamTotalCardCount == null) {
                // The last source reported no total, so what it returned is taken as its total.
                streamTotalCardCount = streamRetrievedCardCount
            }

            // Closes the duration opened under the same name in onPreRefreshData.
            if (isRefreshing) {
                OathAnalytics.logDurationStop(
                    "content_refresh",
                    ColdStartParamMap.withDefaults().networkType(
                        OathAnalyticsUtils.getNetworkType(ECStoreApplication.getContext())
                    )
                )
            }
        }
    }

    /**
     * Without a network it always returns false. Otherwise loading continues while the total is
     * unknown or not yet reached, so the else branch above ends loading on the last source.
     */
    override fun hasMoreData(): Boolean {
        if (!NetworkUtils.isNetworkAvailable) {
            ColdStartTracker.setColdStartRefreshContentTimeLogged()
            StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(false)
            return false
        }

        return streamTotalCardCount?.let { streamRetrievedCardCount < it } ?: true
    }

    /**
     * Resets the counters so the next fetch targets source 0, page 0. It also clears the request
     * ids and the ad tracking held by the data adapter.
     */
    override fun onPreRefreshData() {
        isSkipFetching = false
        streamIndex = 0
        pageIndexOfStream = 0
        streamRetrievedCardCount = 0
        streamTotalCardCount = null

        dataAdapter.needRefreshHeaderCard = true
        dataAdapter.displaySlingstoneModule = false
        dataAdapter.slingstoneRequestId = null
        dataAdapter.slingstoneRequestAdId = null
        dataAdapter.slingstoneCCode = null
        dataAdapter.lastDisplayProductIndex = null
        dataAdapter.adTracker.reset()
        PreferenceUtils.setDsEntriesCache(null)

        // Start duration analytics for refresh content.
        OathAnalytics.logDurationStart("content_refresh")

        FlurryTracker.logFlurryEvent(
            "common_pull_refresh",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_DISCOVERY_STREAM)
        )
    }

    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?) {
        dataAdapter.cityDistrictCollection = cityDistrictCollection
    }

    /**
     * Acts only after a first page has loaded and more than one hour has passed, so 61 minutes
     * triggers and 59 does not. Clearing the time stops it firing again until a fresh first page
     * sets it.
     */
    fun refreshStaleStream() {
        lastStreamRefreshTime?.let { refreshTime ->
            if (System.currentTimeMillis() - refreshTime > TimeUnit.HOURS.toMillis(1)) {
                lastStreamRefreshTime = null
                dataAdapter.clear()
                notifyDataSetChanged()
                refreshData()
            }
        }
    }

    /**
     * Position 0 is rebound so the header card picks up needRefreshHeaderCard.
     */
    fun refreshHeaderCardMarketingActivity() {
        dataAdapter.needRefreshHeaderCard = true
        notifyItemChanged(0)
    }

    /**
     * Replaces the snapup row with the response's first card. Nothing happens if the response is
     * invalid, the holder is gone, or the holder is not bound to a position.
     */
    fun refreshSnapup(response: ECStreamPool.FetchResponse) {
        if (response.isValid() && dataAdapter.dsSnapupViewHolderRef != null) {
            dataAdapter.dsSnapupViewHolderRef?.get()?.run {
                val position = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
                dataAdapter.set(
                    position,
                    response.cardDataList[0],
                    response.cardTypes[0]
                )
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Removes the row from the data and notifies it at the same index, keeping both in step.
     */
    fun remove(location: Int) {
        dataAdapter.remove(location)
        notifyItemRemoved(location)
    }

    /**
     * Any holder that has already been collected is skipped; stopViewHolderTimers is the matching
     * call.
     */
    fun startViewHolderTimers() {
        dataAdapter.dsMarqueesViewHolderRef?.get()?.startTimer()
        dataAdapter.dsSnapupViewHolderRef?.get()?.startTimer()
        dataAdapter.dsHeaderCardViewHolderRef?.get()?.startBannerAutoSliding()
    }

    fun stopViewHolderTimers() {
        dataAdapter.dsMarqueesViewHolderRef?.get()?.stopTimer()
        dataAdapter.dsSnapupViewHolderRef?.get()?.stopTimer()
        dataAdapter.dsHeaderCardViewHolderRef?.get()?.stopBannerAutoSliding()
    }

    /**
     * These getters return values copied from valid responses, or the values left after
     * onPreRefreshData nulls them.
     */
    fun getSlingstoneRequestId(): String? {
        return dataAdapter.slingstoneRequestId
    }

    fun getSlingstoneRequestAdId(): String? {
        return dataAdapter.slingstoneRequestAdId
    }

    fun getSlingstoneCCode(): String? {
        return dataAdapter.slingstoneCCode
    }

    fun getSlingstoneLastDisplayProductIndex(): Int? {
        return dataAdapter.lastDisplayProductIndex
    }

    /**
     * Has no effect when the coupons holder is no longer reachable.
     */
    fun receiveCoupon(couponPosition: Int) {
        dataAdapter.dsCouponsViewHolderRef?.get()?.receiveCoupon(couponPosition)
    }

    fun setOnDataReadyListener(listener: OnDataReadyListener) {
        onDataReadyListenerRef = WeakReference(listener)
    }

    /**
     * Like the other setters below, this stores the listener weakly in the data adapter, which
     * then reads it.
     */
    fun setOnDiscoveryStoreBannerClickListener(listener: OnDiscoveryStoreBannerClickListener) {
        dataAdapter.onStoreBannerClickListenerRef = WeakReference(listener)
    }

    fun setOnSnapupRefreshingListener(listener: OnSnapupRefreshingListener) {
        dataAdapter.onSnapupRefreshingListenerRef = WeakReference(listener)
    }

    /**
     * Set the listener for the view more button.
     *
     * @param listener The listener for handling clicking behaviors of view more button.
     */
    fun setOnMoreButtonClickListener(listener: MNCMoreButton.OnMoreButtonClickListener) {
        dataAdapter.onMoreButtonClickListenerRef = WeakReference(listener)
    }

    fun setOnRecommendedProductClickListener(listener: OnClickViewHolderListener<MNCItemViewHolder>) {
        dataAdapter.onRecommendedProductClickListenerRef = WeakReference(listener)
    }

    /**
     * Set the `onSimilarButtonClickListener` for the similar products button.
     *
     * @param listener The listener of the similar products button.
     */
    fun setOnSimilarButtonClickListener(listener: View.OnClickListener) {
        dataAdapter.onSimilarButtonClickListenerRef = WeakReference(listener)
    }

}
