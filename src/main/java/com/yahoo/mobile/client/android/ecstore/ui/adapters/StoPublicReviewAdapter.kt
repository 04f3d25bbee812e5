/*
 * Feeds a paged list of public review entries into a RecyclerView: a filter bar row and review
 * rows. Their view type enums map to integers by ordinal and back through ViewType.of. The filter
 * bar reads its current selection from a LiveData, which must hold a value by the time that row
 * binds. Holder state goes through the delegated configuration: it is saved when a holder detaches
 * or is recycled and restored after the filter bar binds. The filter-checked listener reaches a
 * filter bar holder only when that holder is created, so it should be set before the list first
 * shows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoPublicReviewPageItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFilterLayoutViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPublicReviewViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoPublicReviewAdapter(
    private val selectedFilter: LiveData<StoFeedFilter>
) : PagingDataAdapter<StoPublicReviewPageItem, RecyclerView.ViewHolder>(DIFF_CALLBACK),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    private var filterCheckedListener: OnFilterCheckedListener? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StoPublicReviewPageItem>() {

            override fun areItemsTheSame(
                oldItem: StoPublicReviewPageItem,
                newItem: StoPublicReviewPageItem
            ) = oldItem.viewType == newItem.viewType

            // Contents count as equal only when neither entry is marked dirty, so a dirty entry on
            // either side always makes the row rebind, while items still match purely by view
            // type.
            override fun areContentsTheSame(
                oldItem: StoPublicReviewPageItem,
                newItem: StoPublicReviewPageItem
            ): Boolean = !oldItem.isDirty && !newItem.isDirty
        }
    }

    override fun getItemViewType(position: Int) = checkNotNull(getItem(position)?.viewType) {
        "Unsupported view type at position: $position"
    }.ordinal

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        setData(holder, position, item)

        when (holder) {
            is StoFilterLayoutViewHolder -> {
                item as StoPublicReviewPageItem.FilterBar
                // requireNotNull throws IllegalArgumentException if the LiveData has no value yet.
                val selectedSorting = requireNotNull(selectedFilter.value)
                // Filters are installed once per holder; a holder that already has them only gets
                // its selected entry updated.
                if (!holder.hasFilter()) {
                    holder.setFilters(item.filters, selectedSorting)
                } else {
                    holder.setSelectedFilter(selectedSorting)
                }
                // State is restored after the filters are set or reselected, from what saveState
                // captured when this holder last detached or was recycled.
                configuration.restoreState(holder)
            }
            is StoPublicReviewViewHolder -> {
                holder.bindTo((item as StoPublicReviewPageItem.ProductItem).review)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (StoPublicReviewPageItem.ViewType.of(viewType)) {
        StoPublicReviewPageItem.ViewType.FilterBar -> {
            // The listener held at this moment is the one the new filter bar holder receives.
            StoFilterLayoutViewHolder(parent).setOnFilterCheckedListener(filterCheckedListener)
        }
        StoPublicReviewPageItem.ViewType.ProductItem -> StoPublicReviewViewHolder(parent)
        else -> throw IllegalStateException("Unsupported view type $viewType")
    }.also { viewHolder ->
        configuration.applyTo(viewHolder)
    }

    /**
     * State is saved both here and on recycle, the two points at which a holder leaves the screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?) {
        filterCheckedListener = listener
    }
}
