/*
 * Shows a row holding a sideways-scrolling list of small coupon cards that snaps to one card at a
 * time, nested inside an outer delegating list. The outer delegate creates the holder and passes
 * each model to `bind`. `bind` gives the model's items to a nested `ShpDelegationAdapter` and
 * keeps the model. A click on a nested card arrives as a position. The holder turns that position
 * into the nested `CouponViewHolder` and reports it, together with the kept model, to the optional
 * outer listener. An item decoration adds a gap after every card except the last.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2CouponsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * When `onL2CouponItemClickListener` is null, coupon clicks and acquire clicks are dropped without
 * being reported.
 */
class ShpCategoryL2CouponAdapterDelegate(
    private val onL2CouponItemClickListener: OnL2CouponItemClickListener? = null
) : ShpAdapterDelegate<ShpCategoryL2CouponsUiModel, ShpCategoryL2CouponAdapterDelegate.L2CouponViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): L2CouponViewHolder {
        return L2CouponViewHolder(parent, onL2CouponItemClickListener)
    }

    override fun onBindViewHolder(holder: L2CouponViewHolder, item: ShpCategoryL2CouponsUiModel) {
        holder.bind(item)
    }

    class L2CouponViewHolder(
        parent: ViewGroup,
        private val onL2CouponItemClickListener: OnL2CouponItemClickListener? = null
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_category_l2_coupons,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemCategoryL2CouponsBinding.bind(itemView)

        /**
         * This is null until the first `bind`. While it is null, both click callbacks return
         * early, so clicks before any bind report nothing.
         */
        private var couponsUiModel: ShpCategoryL2CouponsUiModel? = null

        /**
         * Connects the nested adapter, which only knows positions, to the outer listener.
         * `findViewHolderForAdapterPosition` returns null when no laid-out child holds that
         * position. In that case the type check fails and the click is not reported.
         */
        private val onCouponItemClickListener = object : OnCouponItemClickListener {
            override fun onCouponItemClick(position: Int) {
                val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder is ShpCouponViewListAdapterDelegate.CouponViewHolder) {
                    onL2CouponItemClickListener?.onCouponItemClick(
                        couponsUiModel ?: return,
                        viewHolder,
                        position
                    )
                }
            }

            // Works the same way as the card click, but for the acquire action on a card.
            override fun onAcquireActionClick(position: Int) {
                val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolder is ShpCouponViewListAdapterDelegate.CouponViewHolder) {
                    onL2CouponItemClickListener?.onAcquireActionClick(
                        couponsUiModel ?: return,
                        viewHolder,
                        position
                    )
                }
            }
        }

        /**
         * The only delegate is registered under the coupon view layout id, yet it inflates cards
         * with the small coupon layout.
         */
        private val delegationAdapter: ShpDelegationAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                viewType = R.layout.shp_listitem_coupon_view,
                delegate = ShpCouponViewListAdapterDelegate(
                    onCouponItemClickListener = onCouponItemClickListener,
                    layoutResId = R.layout.shp_listitem_coupon_view_small
                )
            )
        }

        /**
         * Runs once per holder. `attachToRecyclerView` throws if a different fling listener is
         * already set, so the snap helper must not be attached again in `bind`.
         */
        init {
            binding.recyclerView.run {
                setHasFixedSize(true)
                addItemDecoration(CategoryL2CouponItemDecoration())
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                adapter = delegationAdapter
            }
            PagerSnapHelper().attachToRecyclerView(binding.recyclerView)
        }

        /**
         * The items are set before the model is stored. A click handled after this call therefore
         * reports the model whose items are on screen.
         */
        fun bind(couponsUiModel: ShpCategoryL2CouponsUiModel) {
            delegationAdapter.setData(couponsUiModel.items)
            this.couponsUiModel = couponsUiModel
        }
    }

    /**
     * Adds horizontal spacing between cards only, so the last card sits flush with the list's end.
     */
    class CategoryL2CouponItemDecoration : RecyclerView.ItemDecoration() {
        private val spacing: Int =
            pixelOffset(R.dimen.shp_category_l2_grid_padding)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemCount = state.itemCount
            // Example: with `itemCount` 3, positions 0 and 1 get `spacing` on the right and
            // position 2 gets nothing. A view with no adapter position gets -1, and it is spaced
            // unless `itemCount` is 0.
            val currentItemPosition = parent.getChildAdapterPosition(view)

            // Give some space between (not after last)
            if (currentItemPosition != itemCount - 1) {
                outRect.right = spacing
            }
        }
    }
}
