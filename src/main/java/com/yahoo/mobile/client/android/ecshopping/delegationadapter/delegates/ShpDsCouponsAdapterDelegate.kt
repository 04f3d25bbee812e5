package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsCouponListUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * The coupons section of the discovery stream: a horizontal list of coupons followed by a see-more
 * card, and a watch-all link. onFirstTimeSwipe is reported with COUPON at most once per view holder.
 */
class ShpDsCouponsAdapterDelegate(
    private val listener: ShpDsCouponsItemAdapter.OnCouponItemClickListener,
    private val onClickSeeMore: () -> Unit,
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpDsCouponListUiModel, ShpDsCouponsAdapterDelegate.DsCouponsViewHolder> {

    /**
     * The single item of the see-more adapter that ends the coupon list.
     */
    object DsCouponSeeMore

    override fun onCreateViewHolder(parent: ViewGroup): DsCouponsViewHolder =
        DsCouponsViewHolder(parent, listener, onClickSeeMore) { onFirstTimeSwipe(ShpModuleSwipeType.COUPON) }

    override fun onBindViewHolder(holder: DsCouponsViewHolder, item: ShpDsCouponListUiModel) {
        holder.bind(item)
    }

    class DsCouponsViewHolder(
        parent: ViewGroup,
        listener: ShpDsCouponsItemAdapter.OnCouponItemClickListener,
        onClickSeeMore: () -> Unit,
        private val onFirstTimeSwipe: () -> Unit
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_ds_coupons, parent, false)
    ) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.listitem_ds_coupons_recycler_view)
        private val watchAll: TextView = itemView.findViewById(R.id.listitem_ds_coupons_watch_all)

        private val itemAdapter: ShpDsCouponsItemAdapter = ShpDsCouponsItemAdapter(
            requestCurrentItemListAction = { currentCoupons() },
            findRootAdapterPositionAction = { bindingAdapterPosition },
            listener = listener
        )
        private val seeMoreAdapter = ShpDsCouponsSeeMoreAdapter { onClickSeeMore() }

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx != 0) {
                    recyclerView.removeOnScrollListener(this)
                    onFirstTimeSwipe()
                }
            }
        }

        init {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = ConcatAdapter(itemAdapter, seeMoreAdapter)
                addItemDecoration(CouponItemDecoration(pixelSize(R.dimen.shp_ds_item_spacing)))
                addOnScrollListener(scrollListener)
            }
            eventHub {
                setClickableViews(watchAll)
            }
        }

        private fun currentCoupons() = itemAdapter.currentList

        fun bind(uiModel: ShpDsCouponListUiModel) {
            itemAdapter.submitList(uiModel.coupons)
            // The see-more card follows the coupons only when there are coupons to see.
            seeMoreAdapter.submitList(if (uiModel.coupons.isEmpty()) emptyList() else listOf(DsCouponSeeMore))
        }

        /**
         * Changes the status of the coupon at the position of the inner list; a coupon that is not
         * laid out is not touched.
         */
        fun updateChildStatus(position: Int, status: ShpCouponView.Status) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is ShpDsCouponsItemAdapter.DsCouponsItemViewHolder) {
                holder.updateStatus(status)
            }
        }
    }

    // Spacing between cards along the horizontal axis; the first card has no leading gap.
    private class CouponItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = spacing
            }
        }
    }
}
