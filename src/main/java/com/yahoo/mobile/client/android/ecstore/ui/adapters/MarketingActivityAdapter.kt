/*
 * Shows a marketing activity as one banner row followed by item rows. setMarketingActivityDetail
 * rebuilds the adapter's own list, which is delegated to a DefaultDataSet, and then refreshes
 * every row. getItemViewType tells the banner wrapper from MarketingItem, and onCreateViewHolder
 * wraps the banner holder with ViewUtils.setFullSpan. The two listeners are held weakly and handed
 * to the banner holder on each bind, so they must be set before binding for the banner to receive
 * them.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.MarketingBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.MarketingItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

import java.lang.ref.WeakReference

class MarketingActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<Any> by DefaultDataSet() {

    companion object {
        private const val VIEW_TYPE_BANNER = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    /**
     * Wraps the visual list so the banner row can be told apart from items in the Any-typed list.
     */
    class MarketingBanner(val visualList: List<MarketingVisual>)

    /**
     * A weak reference, so the adapter does not keep the listener alive; it stays null until the
     * setter runs, and that null is passed to the holder as is.
     */
    private var onBannerClickListenerRef: WeakReference<OnMarketingActivityBannerClickListener>? = null

    private var onBannerPageChangeListenerRef: WeakReference<OnMarketingActivityBannerPageChangeListener>? = null

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        // Anything added through the MutableList methods must be one of these two kinds, or this
        // throws.
        return when (get(position)) {
            is MarketingBanner -> VIEW_TYPE_BANNER
            is MarketingItem -> VIEW_TYPE_ITEM
            else -> error("Unsupported viewType at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        setData(holder, position, data)
        when (holder) {
            is MarketingBannerViewHolder -> {
                // The cast holds because the holder type was chosen from this same position's item
                // in getItemViewType.
                holder.bindTo((data as MarketingBanner).visualList)
                // The references are read at bind time, so a listener set later reaches only
                // holders bound after that.
                holder.bindClickHandler(onBannerClickListenerRef)
                holder.bindBannerPageChangeHandler(onBannerPageChangeListenerRef)
            }
            is MarketingItemViewHolder -> holder.bindTo(data as MarketingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BANNER -> ViewUtils.setFullSpan(MarketingBannerViewHolder(parent))
            VIEW_TYPE_ITEM -> MarketingItemViewHolder(parent)
            else -> error("Unsupported viewType: $viewType")
        }.also {
            configuration.applyTo(it)
        }
    }

    fun setMarketingActivityDetail(marketingActivityDetail: MarketingActivityDetail) {
        // Order matters: the banner goes to position 0 and the items follow, so three items give
        // four rows, with items at positions 1 to 3.
        clear()
        add(MarketingBanner(marketingActivityDetail.visualList))
        addAll(marketingActivityDetail.itemList)
        // The whole list was replaced, so every row is refreshed.
        notifyDataSetChanged()
    }

    fun setOnMarketingActivityBannerClickListener(listener: OnMarketingActivityBannerClickListener) {
        // Replaces any earlier listener; holders that are already bound keep the old reference
        // until they are rebound.
        onBannerClickListenerRef = WeakReference(listener)
    }

    fun setOnMarketingActivityBannerPageChangeListener(listener: OnMarketingActivityBannerPageChangeListener) {
        onBannerPageChangeListenerRef = WeakReference(listener)
    }
}
