/*
 * Shows the price ranges of a search result as one horizontal row and turns a tap into a filter
 * confirmation. setData must run first: it stores the condition and builds one UI filter per
 * server range. Until then a tap does nothing, because onPriceRangeClicked returns early while the
 * condition is null. The listener and the tracker are optional. A tap calls the listener and then
 * the tracker, and both run after a copy of the filter set has taken the tapped range.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.PriceRangeFilterAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.PriceRangeViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceCompareTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener

/**
 * The row of price range buttons under the price-compare filter bar. Tapping a range applies it to
 * the search and confirms the filters, as the filter dialog does.
 */
class PriceRangeFilterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Created once and attached in init; setData only feeds it new rows.
     */
    private val priceRangeAdapter = PriceRangeFilterAdapter()
    /**
     * Stays null until setTracker is called; taps are then not logged.
     */
    private var tracker: PriceCompareTracker? = null
    /**
     * Stays null until set; taps then confirm nothing, but they are still tracked.
     */
    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    /**
     * Kept from the last setData. A tap reads its filterSet, and the tap is ignored while this is
     * null.
     */
    private var conditionData: MNCPartnerSearchConditionData? = null

    init {
        // HORIZONTAL is RecyclerView's own constant, inherited here, so the ranges scroll sideways
        // in a single row.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = priceRangeAdapter
        priceRangeAdapter.eventHub {
            setOnClickListener<PriceRangeViewHolder> { event ->
                val position = event.holder.bindingAdapterPosition
                // bindingAdapterPosition is NO_POSITION for a holder that is being removed or not
                // yet bound, so such taps are dropped instead of indexing the adapter.
                if (position != NO_POSITION) {
                    onPriceRangeClicked(priceRangeAdapter[position])
                }
            }
        }
    }

    /**
     * Shows the price ranges of the result, marking the one the search already applies.
     */
    fun setData(
        conditionData: MNCPartnerSearchConditionData,
        searchResult: MNCPriceCompareResult?,
        trackingParams: MNCTrackingParams?
    ) {
        // Stored before the adapter is updated, so a tap right after setData sees this condition.
        this.conditionData = conditionData
        // A null result or a missing priceRanges list gives null, which is passed to the adapter
        // unchanged. Otherwise each server range becomes one UI filter with the same min and max
        // text.
        val priceRanges = searchResult?.priceRanges?.map {
            MNCUiFilter.buildUiFilter { priceRange(it.minPrice, it.maxPrice) }
        }
        priceRangeAdapter.setData(priceRanges, conditionData, trackingParams)
    }

    fun setOnFilterConfirmListener(onFilterConfirmListener: IMNCOnFilterConfirmListener) {
        this.onFilterConfirmListener = onFilterConfirmListener
    }

    internal fun setTracker(tracker: PriceCompareTracker) {
        this.tracker = tracker
    }

    private fun onPriceRangeClicked(priceRange: MNCUiFilter) {
        // Returns early when setData has not run, so neither the listener nor the tracker is
        // called.
        val conditionData = conditionData ?: return
        // The listener copies the confirmed set into the condition, so it gets a copy.
        val filterSet = conditionData.filterSet.deepCopy()
        // Only the copy takes the range, so the stored filterSet is unchanged until the listener
        // acts.
        filterSet.setPriceRange(priceRange)
        onFilterConfirmListener?.onFiltersConfirmed(MNCFilterType.Filter, filterSet)
        // Logged after the confirm call, so the tracker sees conditionData after the listener has
        // handled the new set.
        tracker?.logPriceRangeClicked(conditionData)
    }
}
