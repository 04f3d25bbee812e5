/*
 * Shows the products of a search result in a RecyclerView, with the adapter itself serving as the
 * product list through delegation to DefaultDataSet. setData stores the search result, condition
 * data and tracking params, replaces the list contents with the result's products, and redraws
 * every row. Binding reads the product at each position and passes it, with the stored condition
 * data, to a FeaturedProductViewHolder. Each new holder gets the shared adapter configuration when
 * it is created.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.FeaturedProductViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class FeaturedProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter,
    MutableList<MNCProduct> by DefaultDataSet() {

    private val configurableAdapter = DefaultConfigurableAdapter()

    private var searchResult: MNCSearchResult? = null
    /**
     * Because this is lateinit, setData must run before any row is bound, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var conditionData: MNCSearchConditionData
    private var trackingParams: MNCTrackingParams? = null

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    override fun getItemCount(): Int {
        return size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = FeaturedProductViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = this[position]
        holder.setData(position, product)
        (holder as? FeaturedProductViewHolder)?.bindTo(conditionData, product)
    }

    fun setData(
        searchResult: MNCSearchResult,
        conditionData: MNCSearchConditionData,
        trackingParams: MNCTrackingParams,
    ) {
        this.searchResult = searchResult
        this.conditionData = conditionData
        this.trackingParams = trackingParams

        clear()
        addAll(searchResult.products)
        // The whole list is replaced at once, so every row is invalidated rather than reporting
        // individual changes.
        notifyDataSetChanged()
    }
}
