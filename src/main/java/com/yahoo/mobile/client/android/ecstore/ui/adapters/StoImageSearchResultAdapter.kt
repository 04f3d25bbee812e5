/*
 * Displays paged image-search results in a grid that mixes header entries and product entries,
 * told apart by their viewType. getItemViewType turns each item into its ViewType ordinal.
 * onCreateViewHolder maps that ordinal back to a header holder or a grid product holder and
 * attaches the current listeners. onBindViewHolder casts the item to the matching subtype, and a
 * header also receives the selectedCategoryId value at that moment. The nested SpanSizeLookup
 * reuses getItemViewType, so product cells take one span and every other row takes the full width.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.StoImageSearchResultPageItem
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoGridProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoImageSearchHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoImageSearchResultAdapter(
    private val selectedCategoryId: LiveData<String>
) : PagingDataAdapter<StoImageSearchResultPageItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoImageSearchResultPageItem>() {
            override fun areItemsTheSame(
                oldItem: StoImageSearchResultPageItem,
                newItem: StoImageSearchResultPageItem
            ): Boolean {
                // Identity depends on viewType alone, so any two products count as the same item,
                // as do any two headers. Whether a row is redrawn then depends on
                // areContentsTheSame.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(
                oldItem: StoImageSearchResultPageItem,
                newItem: StoImageSearchResultPageItem
            ): Boolean {
                // When both items have the same subtype, the check defers to that item's own
                // areContentsTheSame. Any other pairing counts as equal only when neither item is
                // dirty.
                return when {
                    oldItem is StoImageSearchResultPageItem.ProductItem
                            && newItem is StoImageSearchResultPageItem.ProductItem -> {
                        oldItem.areContentsTheSame(newItem)
                    }
                    oldItem is StoImageSearchResultPageItem.HeaderItem
                            && newItem is StoImageSearchResultPageItem.HeaderItem -> {
                        oldItem.areContentsTheSame(newItem)
                    }
                    else -> {
                        !oldItem.isDirty && !newItem.isDirty
                    }
                }
            }
        }
    }

    /**
     * Held until holders are created. onCreateViewHolder passes whatever listener is set at that
     * time, so calling a setter later does not reach holders that already exist.
     */
    private var categoryClickListener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener? = null
    private var likeButtonClickListener: AddProductCollectionButton.OnProductCollectionEventListener? = null

    override fun getItemViewType(position: Int): Int {
        // A null item, such as a paging placeholder, has no view type and throws here.
        return getItem(position)?.viewType?.ordinal
            ?: throw IllegalStateException("Unsupported view type at position: $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        // Position and item are attached before the type-specific cast below.
        holder.setData(position, item)

        when (holder) {
            is StoImageSearchHeaderViewHolder -> {
                // selectedCategoryId is read once per bind and may be null. A later change reaches
                // the header only when the header is rebound.
                holder.bindTo(item as StoImageSearchResultPageItem.HeaderItem, selectedCategoryId.value)
            }
            is StoProductViewHolder -> {
                // Returns early when the wrapped product is null, which also skips clearing
                // isDirty below.
                val product = ((item) as StoImageSearchResultPageItem.ProductItem).product.product ?: return
                holder.bindTo(product, null, false, false, false, StoProductViewHolder.ActionType.ADD_TO_FAVORITE)
            }
        }
        // Cleared after a completed bind. The differ's fallback branch reads this flag.
        item.isDirty = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ViewType.of converts the ordinal back. Any result other than Header or Product throws.
        val holder: RecyclerView.ViewHolder = when (StoImageSearchResultPageItem.ViewType.of(viewType)) {
            StoImageSearchResultPageItem.ViewType.Header -> {
                StoImageSearchHeaderViewHolder(parent).setOnItemClickListener(categoryClickListener)
            }
            StoImageSearchResultPageItem.ViewType.Product -> {
                StoGridProductViewHolder(parent).apply {
                    setOnProductCollectionEventListener(likeButtonClickListener)
                }
            }
            else -> {
                throw IllegalStateException("Unsupported view type: $viewType")
            }
        }
        // The configuration is applied to both holder kinds, after their listeners are attached.
        configuration.applyTo(holder)
        return holder
    }

    fun setOnCategoryClickListener(categoryClickListener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?) {
        this.categoryClickListener = categoryClickListener
    }

    fun setOnLikeButtonClickListener(likeButtonClickListener: AddProductCollectionButton.OnProductCollectionEventListener?) {
        this.likeButtonClickListener = likeButtonClickListener
    }

    /**
     * Pass the grid's span count as fullSpanSize. For example, with 2, each product takes 1 span
     * so two sit side by side, while a header takes 2 and fills its own row.
     */
    class SpanSizeLookup(
        private val adapter: StoImageSearchResultAdapter,
        private val fullSpanSize: Int
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Goes through getItemViewType, so it throws for a position whose item is null.
            return when (adapter.getItemViewType(position)) {
                StoImageSearchResultPageItem.ViewType.Product.ordinal -> 1
                else -> fullSpanSize
            }
        }
    }
}
