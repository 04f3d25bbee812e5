/*
 * Shows the daily deals module as a horizontally scrolling row inside the outer list. The delegate
 * creates a view holder that owns its own DelegationAdapter, registers the product and "watch
 * more" delegates on it, and wires it to the inner RecyclerView once. Binding only passes the
 * model's deal items to that inner adapter. A spacing decoration puts a gap before each item
 * except the first.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsDailyDealsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsDailyDealsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Delegate for the daily deals module.
 */
class DsDailyDealsAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup) = DsDailyDealsViewHolder(parent)

    /**
     * The casts assume the outer adapter sends only DsDailyDealsUiModel items to this delegate;
     * any other model or holder type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) = onBindViewHolder(
        holder as DsDailyDealsViewHolder, model as DsDailyDealsUiModel
    )

    fun onBindViewHolder(holder: DsDailyDealsViewHolder, item: DsDailyDealsUiModel) {
        holder.bind(item)
    }

    class DsDailyDealsViewHolder private constructor(private val binding: ShpListitemDealsDailyDealsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * One inner adapter per view holder, kept for the holder's life so rebinding only swaps
         * data.
         */
        val adapter = DelegationAdapter()

        constructor(parent: ViewGroup) : this(ShpListitemDealsDailyDealsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        init {
            // Layout resource ids serve as the inner adapter's keys for picking a delegate for
            // each item.
            adapter.addAdapterDelegate(R.layout.shp_listitem_deals_product_grid_stick, DailyDealsItemAdapterDelegate())
            adapter.addAdapterDelegate(R.layout.shp_listitem_watch_more, WatchMoreAdapterDelegate())

            binding.rvDailyDeals.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(DsDealsItemDecoration())
                adapter = this@DsDailyDealsViewHolder.adapter
            }

            // Registers the inner list with the listing config as a nested RecyclerView of this
            // row.
            config {
                setNestedRecyclerViews(listOf(binding.rvDailyDeals))
            }
        }

        fun bind(dealsUiModel: DsDailyDealsUiModel) {
            adapter.setData(dealsUiModel.dealsItemUiModels)
        }
    }

    class DsDealsItemDecoration : RecyclerView.ItemDecoration() {
        private val space = pixelSize(R.dimen.shp_ds_item_spacing)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Views with no adapter position yet return NO_POSITION (-1), so they get no offset,
            // like the first item.
            val position = parent.getChildAdapterPosition(view)
            // Only items after the first get a left gap, so position 0 sits flush with the row's
            // start and each later item is shifted by one spacing.
            if (position > 0) {
                outRect.left = space
            }
        }
    }
}
