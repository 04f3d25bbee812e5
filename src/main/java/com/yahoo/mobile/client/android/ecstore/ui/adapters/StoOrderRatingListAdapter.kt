/*
 * Lists the rows of an order-rating screen: order info, product count, ratable and rated products,
 * a ratable store, and a reward-point activity row. Each row's view type enum is passed on as its
 * ordinal and mapped back with ViewType.of to pick the holder. Each item carries an isDirty flag
 * that binding clears, and the diff callback reports equal contents only when neither the old nor
 * the new item is dirty. A caller can therefore force a row to redraw by marking its item dirty
 * and submitting the list again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoOrderInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoOrderProductCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatableProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatableStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatedProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRewardPointActivityViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoOrderRatingListAdapter : ListAdapter<StoOrderRatingListItem, RecyclerView.ViewHolder>(
    diffCallback
), ConfigurableAdapter {
    private val configurableAdapter = DefaultConfigurableAdapter()

    override fun getItemViewType(position: Int): Int {
        // The ordinal must round-trip through StoOrderRatingListItem.ViewType.of in
        // onCreateViewHolder.
        return getItem(position)?.viewType?.ordinal
            ?: throw IllegalStateException("Unsupported view type at position: $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position) ?: return
        holder.setData(position, data)
        // StoRewardPointActivityViewHolder has no branch here, so it receives only setData.
        when (holder) {
            is StoOrderInfoViewHolder -> holder.bindTo((data as StoOrderRatingListItem.OrderInfo).orderItem)
            is StoOrderProductCountViewHolder -> holder.bindTo((data as StoOrderRatingListItem.ProductCount).count)
            is StoRatableProductViewHolder -> holder.bindTo((data as StoOrderRatingListItem.RatableProduct).product)
            is StoRatedProductViewHolder -> holder.bindTo((data as StoOrderRatingListItem.RatedProduct).product)
            is StoRatableStoreViewHolder -> holder.bindViewHolder((data as StoOrderRatingListItem.RatableStore).review)
        }
        // Clearing the flag after binding means an item submitted dirty is rebound once. On the
        // next diff, if neither item is dirty, the contents compare equal.
        data.isDirty = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (StoOrderRatingListItem.ViewType.of(viewType)) {
            StoOrderRatingListItem.ViewType.OrderInfo -> StoOrderInfoViewHolder(parent)
            StoOrderRatingListItem.ViewType.ProductCount -> StoOrderProductCountViewHolder(parent)
            // Created here even though onBindViewHolder gives this holder no type-specific
            // binding.
            StoOrderRatingListItem.ViewType.RewardPointActivity -> StoRewardPointActivityViewHolder(parent)
            StoOrderRatingListItem.ViewType.RatableProduct -> StoRatableProductViewHolder(parent)
            StoOrderRatingListItem.ViewType.RatedProduct -> StoRatedProductViewHolder(parent)
            StoOrderRatingListItem.ViewType.RatableStore -> StoRatableStoreViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }.apply {
            configuration.applyTo(this)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoOrderRatingListItem>() {
            override fun areItemsTheSame(oldItem: StoOrderRatingListItem, newItem: StoOrderRatingListItem): Boolean {
                // Rows are matched only by view type, so two ratable product rows count as the
                // same item.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(oldItem: StoOrderRatingListItem, newItem: StoOrderRatingListItem): Boolean {
                // If either side is dirty, the row is rebound even when nothing else has changed.
                return !oldItem.isDirty && !newItem.isDirty
            }
        }
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration
}
