/*
 * Shows a marketing activity as a RecyclerView list with one banner row first, built from the
 * activity's visuals, and then one row per marketing item. The adapter is itself a MutableList,
 * and every list operation forwards to a private data set. RecyclerView reads rows through get and
 * size, and picks the view type from each element's runtime class. setMarketingActivityDetail
 * rebuilds the whole list and notifies the view, but the other list operations change the data
 * without telling RecyclerView. The banner listener is handed to banner holders only when they are
 * created, so it must be set before the first layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMarketingBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMarketingItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Callers can use the adapter directly as a list, but they must call a notify method after
 * changing it outside setMarketingActivityDetail.
 */
class StoMarketingActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter, MutableList<Any> {
    private val configurableAdapter = DefaultConfigurableAdapter()
    /**
     * Holds a mix of MarketingBanner and MarketingItem elements; any other type makes
     * getItemViewType throw.
     */
    private val dataSet = DefaultDataSet<Any>()

    /**
     * Read only in onCreateViewHolder, so a banner holder that already exists keeps the listener
     * it was given.
     */
    private var bannerChangeListener: OnMarketingActivityBannerPageChangeListener? = null

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    override fun getItemViewType(position: Int): Int {
        // After setMarketingActivityDetail with two items, position 0 maps to VIEW_TYPE_BANNER
        // (1), and positions 1 and 2 map to VIEW_TYPE_ITEM (2).
        return when (this[position]) {
            is MarketingBanner -> VIEW_TYPE_BANNER
            is MarketingItem -> VIEW_TYPE_ITEM
            else -> throw IllegalStateException("Unsupported viewType at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = this[position]
        // Every holder gets its position and element this way, even a holder type that the when
        // below does not bind.
        holder.setData(position, data)
        // The casts hold because getItemViewType chose this holder's type from the same element's
        // class.
        when (holder) {
            is StoMarketingBannerViewHolder -> holder.bindTo((data as MarketingBanner).visualList)
            is StoMarketingItemViewHolder -> holder.bindTo(data as MarketingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // ViewUtils.setFullSpan returns the holder it is given, so the when still yields the
            // banner holder.
            VIEW_TYPE_BANNER -> ViewUtils.setFullSpan(StoMarketingBannerViewHolder(parent).also {
                it.setOnBannerChangeListener(bannerChangeListener)
            })
            VIEW_TYPE_ITEM -> StoMarketingItemViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.apply {
            // Applied once per created holder, so holders that RecyclerView recycles keep this
            // setup.
            configuration.applyTo(this)
        }
    }

    fun setOnMarketingActivityBannerPageChangeListener(listener: OnMarketingActivityBannerPageChangeListener?) {
        this.bannerChangeListener = listener
    }

    /**
     * A detail with three items becomes four rows: the banner at 0 and the items at 1 to 3. The
     * banner is added even when visualList is empty.
     */
    fun setMarketingActivityDetail(marketingActivityDetail: MarketingActivityDetail) {
        clear()
        add(MarketingBanner(marketingActivityDetail.visualList))
        addAll(marketingActivityDetail.itemList)
        // This call is needed because the list operations below do not notify RecyclerView.
        notifyDataSetChanged()
    }

    /**
     * This and the other overrides below only forward to dataSet and send no adapter
     * notifications.
     */
    override fun add(element: Any): Boolean {
        return dataSet.add(element)
    }

    override fun add(index: Int, element: Any) {
        return dataSet.add(index, element)
    }

    override fun addAll(index: Int, elements: Collection<Any>): Boolean {
        return dataSet.addAll(index, elements)
    }

    override fun addAll(elements: Collection<Any>): Boolean {
        return dataSet.addAll(elements)
    }

    override fun clear() {
        return dataSet.clear()
    }

    override fun contains(element: Any): Boolean {
        return dataSet.contains(element)
    }

    override fun containsAll(elements: Collection<Any>): Boolean {
        return dataSet.containsAll(elements)
    }

    override fun get(index: Int): Any {
        return dataSet[index]
    }

    override val size: Int
        get() = dataSet.size

    /**
     * Counts the banner row as well as the items.
     */
    override fun getItemCount(): Int {
        return size
    }

    override fun indexOf(element: Any): Int {
        return dataSet.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return dataSet.isEmpty()
    }

    override fun iterator(): MutableIterator<Any> {
        return dataSet.iterator()
    }

    override fun lastIndexOf(element: Any): Int {
        return dataSet.lastIndexOf(element)
    }

    override fun listIterator(): MutableListIterator<Any> {
        return dataSet.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<Any> {
        return dataSet.listIterator(index)
    }

    override fun remove(element: Any): Boolean {
        return dataSet.remove(element)
    }

    override fun removeAll(elements: Collection<Any>): Boolean {
        return dataSet.removeAll(elements)
    }

    override fun removeAt(index: Int): Any {
        return dataSet.removeAt(index)
    }

    override fun retainAll(elements: Collection<Any>): Boolean {
        return dataSet.retainAll(elements)
    }

    override fun set(index: Int, element: Any): Any {
        return dataSet.set(index, element)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any> {
        return dataSet.subList(fromIndex, toIndex)
    }

    companion object {
        /**
         * Public, while VIEW_TYPE_ITEM is private.
         */
        const val VIEW_TYPE_BANNER = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    /**
     * Wraps the visuals so that the banner row can be told apart from items in the mixed list.
     */
    class MarketingBanner(val visualList: List<MarketingVisual>)
}
