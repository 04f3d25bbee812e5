/*
 * Backs a RecyclerView that shows one header row followed by a reorderable list of live-listing
 * candidates. updateProductDetailItems replaces the backing list, getItemCount adds the single
 * header row only when that list is non-empty, and getItemViewType makes position 0 the header and
 * every later position a listing row. onCreateViewHolder builds the holder and applies the shared
 * configuration, and onBindViewHolder binds the header with the count or a listing row with the
 * list entry offset by headerCount. The DragAndDrop callback limits long-press dragging to listing
 * rows, and notifyItemMoved reorders the list and badges while the removal methods keep the header
 * in step.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveListingCandidateBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLivesLiveVideoHeaderBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getShoppingTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getStoreTagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.statusDescription
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Collections

@StabilityInferred(parameters = 0)
class AucMyWaitToLiveItemsAdapter :
    AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>(), ConfigurableAdapter {

    /**
     * Target of DragAndDrop moves; whatever onItemMove returns becomes the result of onMove, so
     * returning false rejects the drop.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(source: WaitToLiveItemViewHolder, target: WaitToLiveItemViewHolder): Boolean
    }

    /**
     * Dragging starts on long press and only moves listing rows; swiping is turned off. The
     * constructor's default drag directions are replaced per row by getMovementFlags.
     */
    @StabilityInferred(parameters = 0)
    class DragAndDrop(
        val adapter: ItemTouchHelperAdapter
    ) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only VIEW_TYPE_ITEM rows may be dragged, and only vertically; the header at position
            // 0 gets 0, so it can never be picked up.
            val dragFlag = when (viewHolder.itemViewType) {
                VIEW_TYPE_ITEM ->
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                else ->
                    0
            }
            return makeMovementFlags(/*dragFlags*/dragFlag, /*swipeFlags*/0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Both rows must be listing holders before the adapter is asked, so dragging over the
            // header returns false without calling onItemMove.
            return source is WaitToLiveItemViewHolder
                && target is WaitToLiveItemViewHolder
                && adapter.onItemMove(source, target)
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // no op
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }
    }

    @StabilityInferred(parameters = 0)
    class WaitToLiveHeaderViewHolder private constructor(
        private val binding: AucListitemMyLivesLiveVideoHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Resolved once from the theme per holder and used only to tint the long-press hint.
         */
        @ColorInt
        private val colorTextSecondaryAlt = binding.root.context
            .getStyledAttrs()
            .getColor(R.attr.aucTextSecondaryAlt)

        init {
            eventHub {
                setClickableViews(binding.tvDeleteAll)
            }
        }

        constructor(parent: ViewGroup) : this(
            AucListitemMyLivesLiveVideoHeaderBinding.inflate(
                /* inflater = */ LayoutInflater.from(parent.context),
                /* parent = */ parent,
                /* attachToParent = */false
            )
        )

        fun isDeleteAllButtonVisible(isVisible: Boolean) {
            binding.tvDeleteAll.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        /**
         * Joins the count text and the hint into one SpannableString and colours only the hint.
         * For example, a 10-character description and an 8-character hint give a span over [10,
         * 18). The text is hidden when counts is 0.
         */
        fun setCountingDescription(counts: Int) {
            val description = string(
                R.string.auc_live_video_items_wait_to_live_items_counts, counts)
            val longPressToMove = string(R.string.auc_live_video_items_long_press_to_move)

            val ss = SpannableString("$description$longPressToMove")
            ss.setSpan(
                ForegroundColorSpan(colorTextSecondaryAlt),
                /* start = */ description.length,
                /* end = */ description.length + longPressToMove.length,
                /* flag = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            binding.descriptionTv.text = ss
            binding.descriptionTv.visibility = if (counts > 0) View.VISIBLE else View.GONE
        }
    }

    @StabilityInferred(parameters = 0)
    class WaitToLiveItemViewHolder private constructor(
        private val binding: AucListitemMyLivesLiveListingCandidateBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Built once per holder and reused on every bind; store and shopping specs are built again
         * on each bind.
         */
        private val directBuyTagSpec: Tag.Spec = itemView.context.getDirectBuyTagSpec()
        private val bidTagSpec: Tag.Spec = itemView.context.getBidTagSpec()

        /**
         * Holds -1 until setBadgeNumber first runs, then the last number shown.
         */
        private var badgeNumber: Int = -1

        init {
            eventHub {
                setClickableViews(itemView, binding.btnDelete)
            }
        }

        constructor(parent: ViewGroup) : this(
            AucListitemMyLivesLiveListingCandidateBinding.inflate(
                /* inflater = */ LayoutInflater.from(parent.context),
                /* parent = */ parent,
                /* attachToParent = */ false
            )
        )

        /**
         * A null item hides the stamp and keeps full opacity. Otherwise the stamp shows only for a
         * non-empty status, and the image drops to half opacity when the item is not a valid live
         * candidate.
         */
        private fun setListingItemStatus(listingItem: AucListingItem?) {
            if (listingItem == null) {
                binding.circleStampStatus.visibility = View.INVISIBLE
                binding.ivItemImage.alpha = 1.0f
                return
            }
            val statusLabel = listingItem.statusDescription(true)
            binding.circleStampStatus.text = statusLabel
            binding.circleStampStatus.visibility = if (statusLabel.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            binding.ivItemImage.alpha = when (ECProductHelper.isValidLiveCandidate(listingItem)) {
                true -> 1.0f
                false -> 0.5f
            }
        }

        /**
         * Only "onTheMarket" and "deleted" change the views; any other status leaves the stamp and
         * price as they already are.
         */
        private fun setNonAuctionLiveListingStatus(product: ECLiveListing) {
            when(product.status) {
                "onTheMarket" -> {
                    binding.circleStampStatus.visibility = View.INVISIBLE
                    binding.tvItemPrice.visibility = View.VISIBLE
                }
                "deleted" -> {
                    binding.circleStampStatus.text = string(R.string.auc_live_video_wait_to_live_listing_deleted)
                    binding.circleStampStatus.visibility = View.VISIBLE
                    binding.tvItemPrice.visibility = View.GONE
                }
            }
        }

        /**
         * Auction tags follow the listing type: 0 gives direct buy, 1 or 2 give bid, and other
         * values give direct buy, as does a null aucListingItem. Properties other than Auction,
         * Store and Shopping leave the tag unchanged.
         */
        private fun updateTagSpec(item: ECLiveListing) {
            when(LiveListingPropertyUiModel.of(item.property)) {
                LiveListingPropertyUiModel.Auction -> {
                    item.aucListingItem?.run {
                        when (ECProductHelper.getListingType(
                            argument = ECProductHelper.ListingTypeArgument.from(listingItem = this)
                        )) {
                            0 ->
                                binding.tagType.setSpec(directBuyTagSpec)
                            1, 2 ->
                                binding.tagType.setSpec(bidTagSpec)
                            // listing type 4 keeps the current tag
                            4 ->
                                Unit
                            else ->
                                binding.tagType.setSpec(directBuyTagSpec)
                        }
                    } ?: binding.tagType.setSpec(directBuyTagSpec)
                }
                LiveListingPropertyUiModel.Store ->
                    binding.tagType.setSpec(itemView.context.getStoreTagSpec())
                LiveListingPropertyUiModel.Shopping ->
                    binding.tagType.setSpec(itemView.context.getShoppingTagSpec())
                else ->
                    Unit
                    // do nothing
            }
        }

        /**
         * Reads back the listing stored by setData in onBind; returns null if nothing of type
         * ECLiveListing was stored.
         */
        fun getAppListingId(): String? {
            return (configuration.data as? ECLiveListing)?.id
        }

        /**
         * The badge shows the adapter position, so with the header at 0 the first listing reads 1.
         */
        fun onBind(item: ECLiveListing) {
            setData(bindingAdapterPosition, /* data = */item)
            setBadgeNumber(bindingAdapterPosition)

            binding.ivItemImage.load(item.firstImageCrop01Url)
            binding.tvItemTitle.text = item.name
            binding.tvItemPrice.text = item.price.price()

            // Auction-backed listings show the seller name and auction status; other listings hide
            // the store name and use their own status string instead.
            item.aucListingItem
                ?.let { aucListingItem ->
                    setListingItemStatus(aucListingItem)
                    binding.tvItemStoreName.text = aucListingItem.seller.displayTitle
                    binding.tvItemStoreName.visibility = View.VISIBLE
                } ?: run {
                setNonAuctionLiveListingStatus(item)
                binding.tvItemStoreName.visibility = View.GONE
            }

            updateTagSpec(item)
        }

        /**
         * Sets the text and the cached value together, so getBadgeNumber always matches the number
         * on screen.
         */
        fun setBadgeNumber(value: Int) {
            binding.numberBadge.text = value.toString()
            badgeNumber = value
        }

        fun getBadgeNumber(): Int = badgeNumber
    }

    companion object {
        const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_HEADER = 0
    }
    
    /**
     * Supplies the configuration that onCreateViewHolder applies to each new holder.
     */
    private val configurableDelegate = DefaultConfigurableAdapter()
    /**
     * List index i is shown at adapter position i + headerCount.
     */
    private val candidateLiveListings: MutableList<ECLiveListing> = mutableListOf()
    override val configuration: AdapterConfiguration
        get() = configurableDelegate.configuration

    val headerCount: Int = 1

    /**
     * The header exists only when there is at least one listing. For example, 3 listings give 4
     * rows and 0 listings give 0.
     */
    override fun getItemCount(): Int = when {
        candidateLiveListings.size > 0 -> candidateLiveListings.size + headerCount
        else -> 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is WaitToLiveHeaderViewHolder ->
                with(holder) {
                    setCountingDescription(candidateLiveListings.size)
                    // itemCount includes the header, so whenever a listing exists it is at least 2
                    // and the delete-all button shows.
                    isDeleteAllButtonVisible(itemCount > 0)
                }
            is WaitToLiveItemViewHolder -> {
                // Converts the adapter position to a list index, for example position 1 to index
                // 0.
                candidateLiveListings[position - headerCount]
                    .run {
                        holder.onBind(this)
                    }
            }
            else ->
                throw IllegalStateException("unsupported ViewHolder: $holder")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_HEADER ->
            WaitToLiveHeaderViewHolder(
                parent = parent
            )
        VIEW_TYPE_ITEM ->
            WaitToLiveItemViewHolder(
                parent = parent
            )
        else ->
            throw IllegalStateException("unsupported view type: $viewType")
    }.also {
        // Runs for header and listing holders alike, before the holder is returned to
        // RecyclerView.
        configuration.applyTo(it)
    }

    /**
     * Only position 0 is the header, which matches headerCount being 1.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 ->
                VIEW_TYPE_HEADER
            else ->
                VIEW_TYPE_ITEM
        }

    /**
     * Moves the dragged listing into the target slot through adjacent swaps, shifting the listings
     * in between by one. Dragging down from adapter 1 to 3 gives indices 0 and 2 and swaps (0,1)
     * then (1,2). Dragging up from index 3 to 1 swaps (3,2) then (2,1). Returns false when either
     * index falls outside the listings, for example over the header.
     */
    fun notifyItemMoved(source: WaitToLiveItemViewHolder, target: WaitToLiveItemViewHolder): Boolean {
        val sourcePosition = source.bindingAdapterPosition - headerCount
        val targetPosition = target.bindingAdapterPosition - headerCount
        val itemCount = candidateLiveListings.size

        if (sourcePosition in 0 until itemCount && targetPosition in 0 until itemCount) {
            when {
                sourcePosition < targetPosition -> {
                    for (index in sourcePosition until targetPosition) {
                        Collections.swap(candidateLiveListings, index, index + 1)
                    }
                }
                targetPosition + 1 <= sourcePosition -> {
                    for (index in sourcePosition downTo targetPosition + 1) {
                        Collections.swap(candidateLiveListings, index, index - 1)
                    }
                }
            }
            // The holders still report their pre-move positions here because RecyclerView has not
            // been told yet, so the two badges trade those numbers.
            val newSourcePosition = source.bindingAdapterPosition
            val newTargetPosition = target.bindingAdapterPosition
            source.setBadgeNumber(newTargetPosition)
            target.setBadgeNumber(newSourcePosition)
            // Calls RecyclerView.Adapter's Int overload, not this method, with the original
            // positions.
            notifyItemMoved(newSourcePosition, newTargetPosition)
            return true
        }
        return false
    }

    /**
     * An empty list makes getItemCount 0, so the header disappears along with every listing.
     */
    fun removeAllLiveListing() {
        candidateLiveListings.clear()
        notifyDataSetChanged()
    }

    /**
     * adaptorPosition counts the header, so the list index is one lower. After removal, the rows
     * from that position to the end are rebound so their badges renumber. For example, with 4
     * listings (5 rows), removing position 2 leaves 4 rows and refreshes positions 2 and 3.
     */
    fun removeLiveListing(adaptorPosition: Int) {
        candidateLiveListings.removeAt(adaptorPosition - headerCount)
        notifyItemRemoved(adaptorPosition)
        val newItemCount = candidateLiveListings.size + headerCount
        if (newItemCount.isValidItemCount(headerCount, adaptorPosition)) {
            notifyItemRangeChanged(adaptorPosition, newItemCount - adaptorPosition)
        }
        // The header shows the listing count, so it is refreshed after every removal, or removed
        // with the last listing.
        if (candidateLiveListings.isEmpty()) notifyItemRemoved(0) else notifyItemChanged(0)
    }

    /**
     * The given elements are copied into the adapter's own list, so later changes to
     * productDetailList do not reach it.
     */
    fun updateProductDetailItems(productDetailList: List<ECLiveListing>) {
        candidateLiveListings.clear()
        candidateLiveListings.addAll(productDetailList)
        notifyDataSetChanged()
    }

    /**
     * False when only the header is left, or when the removed row was the last one, so no rows
     * follow it to refresh.
     */
    private fun Int.isValidItemCount(headerCount: Int, adaptorPosition: Int): Boolean {
        return this != headerCount && this != adaptorPosition
    }
}
