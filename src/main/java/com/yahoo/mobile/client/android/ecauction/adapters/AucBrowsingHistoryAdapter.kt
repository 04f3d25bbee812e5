/*
 * Keeps a list of browsing listings plus two derived rows: a header that exists only while the
 * list is non-empty, and a load-more row that exists only when requested and the list is
 * non-empty. Every position calculation adds headerCount as an offset, so submitList,
 * showLoadMoreIndicator, getAdapterPosition and binding agree on where the listings start. Binding
 * the last listing asks the listener for the next page unless the last state given to
 * setRequestStatus is loading. Row clicks, long clicks and likes go to the listener with the
 * listing the row currently shows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBrowsingHistoryBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBrowsingHistoryHeaderBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.isBidding
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString

/**
 * Browsing history list: a header with "delete all" while there are listings, one row per
 * listing, and a load-more row at the end while more pages are being fetched.
 */
class AucBrowsingHistoryAdapter(
    private val eventListener: EventListener,
    private val activity: FragmentActivity
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the actions of every row; like events reach it through the inherited like listener,
     * which each row's like delegate uses.
     */
    interface EventListener : AbstractLikeEventDelegate.OnLikeEventListener<PrismBrowsingListing> {
        fun onListingClicked(listing: PrismBrowsingListing)
        fun onListingLongClicked(listing: PrismBrowsingListing)
        fun onDeleteAllClicked()
        fun onLoadMoreTriggered()
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_LISTING = 1
        private const val VIEW_TYPE_LOAD_MORE = 2
    }

    /**
     * Replaced as a whole by submitList and never changed in place, so the diff can compare the
     * old and new list objects.
     */
    private var listings: List<PrismBrowsingListing> = emptyList()
    /**
     * Stays null until the host reports a state; it is read only to hold back the load-more
     * trigger while a request is loading.
     */
    private var requestState: RequestState? = null
    /**
     * Requested visibility of the load-more row; the row is counted only while there are listings.
     */
    private var isLoadMoreShown = false

    private val headerCount: Int
        get() = if (listings.isEmpty()) 0 else 1

    private val loadMoreCount: Int
        get() = if (isLoadMoreShown && listings.isNotEmpty()) 1 else 0

    /**
     * Replaces the listings; rows are updated by their difference to the current list.
     */
    fun submitList(newListings: List<PrismBrowsingListing>?) {
        // The old list and the old header count are captured before the replacement, because both
        // the diff and the header check need the previous state.
        val oldListings = listings
        val updatedListings = newListings.orEmpty()
        val oldHeaderCount = headerCount
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldListings.size
            override fun getNewListSize(): Int = updatedListings.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldListings[oldItemPosition].id == updatedListings[newItemPosition].id
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldListings[oldItemPosition] == updatedListings[newItemPosition]
        })
        listings = updatedListings
        // The header count changes only between an empty and a non-empty list, for example from 0
        // listings to 3; the header row then appears, which the listing diff alone cannot express.
        if (oldHeaderCount != headerCount) {
            // The header and the load-more row come and go with the list, so redraw everything.
            notifyDataSetChanged()
            return
        }
        // Diff positions are indexes into listings, and each callback shifts them by headerCount;
        // for example, an insert at index 0 becomes adapter position 1.
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + headerCount, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + headerCount, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) =
                notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
            override fun onChanged(position: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(position + headerCount, count, payload)
        })
    }

    /**
     * Sends no notification; the state is only checked at the next bind of the last listing.
     */
    fun setRequestStatus(state: RequestState?) {
        requestState = state
    }

    /**
     * Shows or hides the load-more row at the end of the list; null hides it.
     */
    fun showLoadMoreIndicator(show: Boolean?) {
        // Visibility is compared through loadMoreCount, so toggling the flag while the list is
        // empty changes no row and sends no notification.
        val wasShown = loadMoreCount == 1
        isLoadMoreShown = show == true
        val isShown = loadMoreCount == 1
        if (wasShown == isShown) return
        // The load-more row sits right after the last listing, for example at position 4 with one
        // header and three listings.
        val position = headerCount + listings.size
        if (isShown) notifyItemInserted(position) else notifyItemRemoved(position)
    }

    /**
     * @return the adapter position of the listing, -1 if it is not in the list
     */
    fun getAdapterPosition(listing: PrismBrowsingListing): Int {
        // Matched by id rather than equality, so an updated copy of a listing still finds its row.
        val index = listings.indexOfFirst { it.id == listing.id }
        return if (index < 0) -1 else index + headerCount
    }

    override fun getItemCount(): Int = headerCount + listings.size + loadMoreCount

    /**
     * Every position at or past headerCount + listings.size falls to load-more, the only row left
     * there.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < headerCount -> VIEW_TYPE_HEADER
        position < headerCount + listings.size -> VIEW_TYPE_LISTING
        else -> VIEW_TYPE_LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(
                AucListitemBrowsingHistoryHeaderBinding.inflate(inflater, parent, false), eventListener
            )
            VIEW_TYPE_LISTING -> ViewHolder(
                AucListitemBrowsingHistoryBinding.inflate(inflater, parent, false), eventListener, activity
            )
            VIEW_TYPE_LOAD_MORE -> AucLoadMoreViewHolder(
                inflater.inflate(R.layout.auc_loading_loadmore, parent, false)
            )
            else -> throw IllegalArgumentException("Can not handle unknown view type: [$viewType]")
        }
    }

    /**
     * Header and load-more holders need no binding; the header's click is wired when it is
     * created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ViewHolder) return
        // Example: with the header present, position 1 binds listings[0].
        val index = position - headerCount
        holder.bind(listings[index])
        // Reaching the last listing asks for the next page unless one is already loading.
        if (index == listings.size - 1 && requestState?.isLoading() != true) {
            eventListener.onLoadMoreTriggered()
        }
    }

    /**
     * Only wires the delete-all click, which the fast-click guard filters.
     */
    class HeaderViewHolder(
        binding: AucListitemBrowsingHistoryHeaderBinding,
        eventListener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.tvListitemBrowsingHistoryHeaderDeleteAll.setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    eventListener.onDeleteAllClicked()
                }
            }
        }
    }

    class ViewHolder(
        private val binding: AucListitemBrowsingHistoryBinding,
        eventListener: EventListener,
        activity: FragmentActivity
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * One like delegate per holder; bind gives it the current listing each time.
         */
        private val likeEventDelegate: ItemLikeEventDelegate<PrismBrowsingListing> =
            ItemLikeEventDelegate.Builder<PrismBrowsingListing>(activity, binding.btnListitemBrowsingHistoryLike)
                .setOnLikeEventListener(eventListener)
                .build()
        /**
         * Tag specs are built once per holder from its context and reused on every bind.
         */
        private val directBuyTagSpec = itemView.context.getDirectBuyTagSpec()
        private val bidTagSpec = itemView.context.getBidTagSpec()

        /**
         * Last bound listing; the click handlers and updateLikeStatus read it, so they act on
         * whatever the holder shows at that moment.
         */
        private var listing: PrismBrowsingListing? = null

        init {
            binding.btnListitemBrowsingHistoryLike.setEventListener(likeEventDelegate)
            itemView.setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listing?.let { eventListener.onListingClicked(it) }
                }
            }
            // Consumes the long click only when a listing is bound; no fast-click guard applies
            // here.
            itemView.setOnLongClickListener {
                listing?.let { eventListener.onListingLongClicked(it) }
                listing != null
            }
        }

        fun bind(listing: PrismBrowsingListing) {
            this.listing = listing
            // Gives the like delegate the listing and its id to act on for the next like or
            // unlike.
            likeEventDelegate.setLikeTargetInfo(listing, listing.id)
            binding.ivListitemBrowsingHistory.load(listing.imageUrl)
            binding.tvListitemBrowsingHistoryTitle.text = listing.title
            binding.tvListitemBrowsingHistoryPrice.text = listing.formattedPriceDesc
            binding.tagListitemBrowsingHistory.setSpec(if (listing.isBidding) bidTagSpec else directBuyTagSpec)

            // Only bidding listings with a known end time show the countdown.
            val endTime = listing.extra?.endTime?.toLongOrNull()
            if (listing.isBidding && endTime != null) {
                binding.timerViewListitemBrowsingHistory.startCountDown(endTime)
            } else {
                binding.timerViewListitemBrowsingHistory.visibility = View.GONE
            }
            // The liked state is looked up in FollowedItemsManager by id; a listing without an id
            // counts as not liked.
            updateLikeStatus(listing to (listing.id?.let { FollowedItemsManager.hasItem(it) } ?: false))
        }

        /**
         * Shows the like state and count of the listing if this holder still shows it; a null
         * state keeps the button as it is.
         */
        fun updateLikeStatus(pair: Pair<PrismBrowsingListing, Boolean?>) {
            // Also callable directly with an updated listing, besides the call from bind.
            val (updatedListing, isLiked) = pair
            // Drops an update meant for another listing, for example one that arrives after the
            // holder was rebound to a different row.
            if (updatedListing.id != listing?.id) return
            // The count is refreshed even when the liked state is null.
            binding.tvListitemBrowsingHistoryLikeCount.text = updatedListing.extra?.likeCount.getThousandCountString()
            isLiked ?: return
            binding.tvListitemBrowsingHistoryLikeCount.isActivated = isLiked
            binding.btnListitemBrowsingHistoryLike.apply {
                isActivated = isLiked
                // On a like, any animation running on the button is cleared.
                if (isLiked) {
                    clearAnimation()
                }
            }
        }
    }
}
