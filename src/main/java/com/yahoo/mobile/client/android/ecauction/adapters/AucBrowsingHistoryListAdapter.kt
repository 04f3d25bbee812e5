/*
 * Lists browsed auction listings in a RecyclerView and adds one extra "See All Listings" cell at
 * the end. Positions below the list size map to BrowsingListingViewHolder and the final position
 * maps to ViewAllViewHolder. Each holder gets the same EventListener when it is created and sends
 * its clicks to it through a throttled click listener. On each bind, product holders get setData
 * and bindTo. Their click handler takes the listing from configuration.data, not from the
 * adapter's list.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageBrowsingHistoryListingBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPageBrowsingHistoryViewAllBinding
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * browsingListings is read on every count, type and bind call, and no method here notifies the
 * adapter when it changes.
 */
class AucBrowsingHistoryListAdapter(
    private val browsingListings: List<PrismBrowsingListing>,
    private val eventListener: EventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Limits annotated Int parameters and return values to PRODUCT or VIEW_ALL, so lint can flag
     * any other value.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(PRODUCT, VIEW_ALL)
    annotation class ViewType

    companion object {
        @ViewType
        private const val PRODUCT = 0

        @ViewType
        private const val VIEW_ALL = 1
    }

    override fun getItemCount(): Int {
        /*
        If 0 ~ browsingListings.size() - 1 positions are associated with browsingListings,
        position browsingListings.size() is associated with "See All Listings" button.
        Therefore, we have browsingListings.size() + 1 items in total.
         */
        return browsingListings.size + 1
    }

    @ViewType
    override fun getItemViewType(position: Int): Int {
        // Only the index equal to the list size is the view-all cell. With 3 listings, positions 0
        // to 2 are PRODUCT and 3 is VIEW_ALL. An empty list gives just the view-all cell at
        // position 0.
        return if (position == browsingListings.size) VIEW_ALL else PRODUCT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BrowsingListingViewHolder -> {
                // This index is always valid, because only positions below browsingListings.size
                // get a product holder. The view-all holder falls to the else branch and needs no
                // data.
                val browsingListing = browsingListings[position]
                // setData receives the position and the listing before the views are filled. The
                // holder's click handler later casts configuration.data to PrismBrowsingListing.
                holder.setData(position, browsingListing)
                holder.bindTo(browsingListing)
            }
            else -> {
                // Nothing
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_ALL creates a product holder.
        return if (viewType == VIEW_ALL) {
            ViewAllViewHolder(parent, eventListener)
        } else {
            BrowsingListingViewHolder(parent, eventListener)
        }
    }

    interface EventListener {
        /**
         * Release the event when user clicks on a browsingListing.
         *
         * @param browsingListing the browsingListing which is clicked
         */
        fun onBrowsingListingClicked(browsingListing: PrismBrowsingListing)

        /**
         * Release the event when user clicks on "See All Listings" button.
         */
        fun onBrowsingListingViewAllClicked()
    }

    /**
     * The ViewHolder of the "See All Listings" button.
     *
     */
    class ViewAllViewHolder(
        binding: AucItemPageBrowsingHistoryViewAllBinding,
        eventListener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            AucItemPageBrowsingHistoryViewAllBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener
        )

        init {
            // The view-all cell carries no data, so a click only signals the listener.
            itemView.throttle.setOnClickListener { eventListener.onBrowsingListingViewAllClicked() }
        }
    }

    /**
     * The ViewHolder for browsedListing list.
     *
     */
    class BrowsingListingViewHolder(
        private val binding: AucItemPageBrowsingHistoryListingBinding,
        eventListener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            AucItemPageBrowsingHistoryListingBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener
        )

        init {
            itemView.throttle.setOnClickListener {
                // If configuration.data is not a PrismBrowsingListing, the click is ignored and
                // the listener is not called.
                val browsingListing = configuration.data as? PrismBrowsingListing ?: return@setOnClickListener

                eventListener.onBrowsingListingClicked(browsingListing)
            }
        }

        /**
         * Sets only the visible fields; click handling does not read anything set here.
         */
        fun bindTo(listing: PrismBrowsingListing) {
            binding.pagerItemProductTitle.text = listing.title
            binding.pagerItemProductImg.load(listing.imageUrl)
            binding.pagerItemProductPrice.text = listing.formattedPriceDesc
        }
    }
}
