/*
 * Sends analytics for the price comparison filter: a one-time screen view tagged with the active
 * experiment bucket, and a click event that describes the current price range, excluded keywords
 * and sellers. Both convert the partner condition data to the generic search condition first. The
 * logged-once flag lives in the tracker instance, so a new tracker logs the screen view again.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.tracking

import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.toSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName

/** Analytics class for the price comparison filter. */
internal class PriceCompareFilterTracker(private val trackingParams: MNCTrackingParams) {

    /** Logs the filter screen view with the active bucket, only once per tracker. */
    fun logFilterDisplayed(conditionData: MNCPartnerSearchConditionData) {
        if (isScreenLogged) {
            return
        }
        // The flag is set before building the event, so later calls are skipped even if this send
        // fails.
        isScreenLogged = true
        // Unlike the click event, the screen view is built from a fixed space id rather than the
        // tracking params.
        TrackEventName.PriceCompareFilterDisplayed.createScreenView(
            MNCSpaceId.PriceCompareFilter, conditionData.toSearchConditionData()
        )
            .withBucket(bucketId)
            .send()
    }

    fun logFilterClicked(conditionData: MNCPartnerSearchConditionData) {
        val filterSet = conditionData.filterSet
        val priceRange = filterSet.getPriceRange()

        // A missing price range, bound or keyword is sent as an empty string. Sellers are sent as
        // a comma-joined list of provider values, which is empty when no provider is selected.
        TrackEventName.PriceCompareFilterClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withMaxPrice(priceRange?.maxPrice?.toString() ?: "")
            .withMinPrice(priceRange?.minPrice?.toString() ?: "")
            .withExcludeKeywords(filterSet.getExcludeKeywords()?.value ?: "")
            .withSeller(filterSet.getProviders().joinToString(",") { it.value })
            .send()
    }

    /** Whether the screen view has already been logged. */
    private var isScreenLogged: Boolean = false

    /**
     * Resolved on the first screen view and then cached for this tracker. An absent bucket yields
     * an empty string.
     */
    private val bucketId: String by lazy {
        MNCConfigManager.getActiveBucket("emo_bucket")?.experimentName ?: ""
    }
}
