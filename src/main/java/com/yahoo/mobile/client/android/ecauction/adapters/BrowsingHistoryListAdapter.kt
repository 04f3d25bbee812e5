/*
 * Lists browsing-history listings followed by one trailing "view all" cell in a RecyclerView. The
 * item count reserves one slot past the list, getItemViewType marks that last position as
 * VIEW_ALL, and onCreateViewHolder picks the holder class from that type. Product holders store
 * their listing through setData before bindTo fills the views, and their throttled click handler
 * reads it back through getConfiguration to report it to the EventListener. The view-all holder
 * reports a plain click.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageBrowsingHistoryListingBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageBrowsingHistoryViewAllBinding
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class BrowsingHistoryListAdapter(
    private val browsingListings: List<PrismBrowsingListing>,
    private val eventListener: EventListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val PRODUCT = 0
        private const val VIEW_ALL = 1
    }

    @IntDef(PRODUCT, VIEW_ALL)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ViewType

    /**
     * Callbacks shared by both holder types, passed in when each holder is created.
     */
    interface EventListener {
        fun onBrowsingListingClicked(browsingListing: PrismBrowsingListing)
        fun onBrowsingListingViewAllClicked()
    }

    /**
     * Example: three listings give four items, with positions 0 to 2 as products and 3 as the
     * view-all cell; an empty list still shows the view-all cell alone.
     */
    override fun getItemCount(): Int = browsingListings.size + 1 /* View All */

    /**
     * The position equal to the list size is one past the last listing, so only the final position
     * is VIEW_ALL.
     */
    @ViewType
    override fun getItemViewType(position: Int): Int = if (position == browsingListings.size) VIEW_ALL else PRODUCT

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BrowsingListingViewHolder -> {
                // The index stays in range because only positions below the list size get a
                // BrowsingListingViewHolder; the view-all holder falls through the when and needs
                // no binding.
                val browsingListing = browsingListings[position]
                // This must run on every bind because the click listener reads the listing from
                // getConfiguration, so a recycled holder reports the listing it now shows.
                holder.setData(position, browsingListing)
                holder.bindTo(browsingListing)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_ALL) {
            ViewAllViewHolder(parent, eventListener)
        } else {
            BrowsingListingViewHolder(parent, eventListener)
        }

    class BrowsingListingViewHolder(private val binding: AucItemPageBrowsingHistoryListingBinding, eventListener: EventListener) : RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            AucItemPageBrowsingHistoryListingBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener,
        )

        init {
            // Registered once per holder at creation rather than per bind, so the listing is
            // looked up at click time; the as? cast skips the callback when no
            // PrismBrowsingListing is stored.
            itemView.throttle.setOnClickListener {
                (getConfiguration().data as? PrismBrowsingListing)?.let {
                    eventListener.onBrowsingListingClicked(it)
                }
            }
        }

        fun bindTo(listing: PrismBrowsingListing) {
            binding.apply {
                pagerItemProductTitle.text = listing.title
                pagerItemProductImg.load(listing.imageUrl)
                pagerItemProductPrice.text = listing.currentPrice.getPrice()
            }
        }
    }

    class ViewAllViewHolder(binding: AucItemPageBrowsingHistoryViewAllBinding, eventListener: EventListener) : RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            AucItemPageBrowsingHistoryViewAllBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener,
        )

        init {
            itemView.throttle.setOnClickListener {
                eventListener.onBrowsingListingViewAllClicked()
            }
        }
    }
}
