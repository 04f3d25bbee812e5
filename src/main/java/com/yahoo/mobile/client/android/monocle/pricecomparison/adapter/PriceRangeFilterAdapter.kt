/*
 * Holds a list of price-range filters and shows each one in a PriceRangeViewHolder. The list
 * storage comes from delegating MutableList to DefaultDataSet, so getItemCount, get, clear and
 * addAll all work on that one list. The configuration comes from a DefaultConfigurableAdapter and
 * is applied to every holder this adapter creates. setData must run before rows can be bound,
 * because it supplies the condition data that binding needs.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.PriceRangeViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

class PriceRangeFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter,
    MutableList<MNCUiFilter> by DefaultDataSet(){

    private val configurable = DefaultConfigurableAdapter()
    /**
     * Null until setData runs. While it is null, onBindViewHolder returns before touching the
     * holder.
     */
    private var conditionData: MNCPartnerSearchConditionData? = null
    private var trackingParams: MNCTrackingParams? = null

    override val configuration: AdapterConfiguration
        get() = configurable.configuration

    override fun getItemCount() = size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PriceRangeViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This early return leaves a created holder with no data. It only happens if the list was
        // filled directly, without going through setData.
        val conditionData = conditionData ?: return
        val data = get(position)
        // Every holder gets its position and item from the listing library's extension first. Only
        // then does a PriceRangeViewHolder get the condition-specific bind.
        holder.setData(position, data)
        if (holder is PriceRangeViewHolder) {
            holder.bindTo(conditionData, data)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        priceRanges: List<MNCUiFilter>?,
        conditionData: MNCPartnerSearchConditionData,
        trackingParams: MNCTrackingParams?
    ) {
        this.conditionData = conditionData
        this.trackingParams = trackingParams
        clear()
        // A null range list becomes empty, so the adapter shows zero rows instead of failing.
        addAll(priceRanges ?: emptyList())
        // The whole list is replaced at once, so a single full refresh is sent instead of per-item
        // notifications. The lint suppression above covers this call.
        notifyDataSetChanged()
    }

}
