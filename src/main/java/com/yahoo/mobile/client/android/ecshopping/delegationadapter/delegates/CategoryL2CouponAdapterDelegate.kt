/*
 * Shows a row of coupons as a horizontal carousel that snaps to one card per swipe. Each holder
 * owns an inner DelegationAdapter that draws the coupons with CouponViewListAdapterDelegate in its
 * small layout. Clicks inside a card arrive as an adapter position on a holder-local
 * OnCouponItemClickListener. That listener looks up the card's holder and forwards it, with the
 * whole coupons model stored by bind, to the optional OnL2CouponItemClickListener given to the
 * delegate. CategoryL2CouponItemDecoration puts spacing between cards but none after the last.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2CouponsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

/**
 * The listener is optional; with null, coupon clicks are received but never forwarded.
 */
class CategoryL2CouponAdapterDelegate(
    private val onL2CouponItemClickListener: OnL2CouponItemClickListener? = null
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): L2CouponViewHolder {
        return L2CouponViewHolder(parent, onL2CouponItemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as L2CouponViewHolder, model as CategoryL2CouponsUiModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: L2CouponViewHolder, item: CategoryL2CouponsUiModel) {
        holder.bind(item)
    }

    /**
     * A nested class rather than inner, so the listener reaches it through its constructor.
     */
    class L2CouponViewHolder(
        parent: ViewGroup,
        private val onL2CouponItemClickListener: OnL2CouponItemClickListener? = null
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_category_l2_coupons, parent, false)
    ) {

        private val binding = ShpListitemCategoryL2CouponsBinding.bind(itemView)

        /**
         * Kept so click callbacks, which only carry a position, can pass the whole model on. It is
         * null until the first bind, and clicks before then are dropped.
         */
        private var couponsUiModel: CategoryL2CouponsUiModel? = null

        private val onCouponItemClickListener = object : OnCouponItemClickListener {
            override fun onAcquireActionClick(position: Int) {
                // Returns null when the position is not laid out, so the type check fails and the
                // click is ignored.
                val couponsHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
                if (couponsHolder is CouponViewListAdapterDelegate.CouponViewHolder) {
                    // Forwards only when both a listener and a bound model exist.
                    onL2CouponItemClickListener?.let { listener ->
                        couponsUiModel?.let { model ->
                            listener.onAcquireActionClick(model, couponsHolder, position)
                        }
                    }
                }
            }

            override fun onCouponItemClick(position: Int) {
                val couponsHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
                // Same lookup and guards as the acquire path, but routed to onCouponItemClick.
                if (couponsHolder is CouponViewListAdapterDelegate.CouponViewHolder) {
                    onL2CouponItemClickListener?.let { listener ->
                        couponsUiModel?.let { model ->
                            listener.onCouponItemClick(model, couponsHolder, position)
                        }
                    }
                }
            }
        }

        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_coupon_view,
                CouponViewListAdapterDelegate(onCouponItemClickListener, R.layout.shp_listitem_coupon_view_small)
            )
        }

        init {
            binding.recyclerView.apply {
                setHasFixedSize(true)
                addItemDecoration(
                    CategoryL2CouponItemDecoration()
                )
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                adapter = delegationAdapter
            }

            // Snaps one card into place after each fling. It is attached once per holder in init,
            // since a RecyclerView accepts only one fling listener.
            PagerSnapHelper().attachToRecyclerView(binding.recyclerView)
        }

        fun bind(couponsUiModel: CategoryL2CouponsUiModel) {
            // The items are replaced on every bind, and the stored model is updated to match so
            // later clicks report the current row.
            delegationAdapter.setData(couponsUiModel.items)
            this.couponsUiModel = couponsUiModel
        }
    }

    class CategoryL2CouponItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Read once per decoration instance from the application context's resources.
         */
        private val spacing =
            ECShoppingApplication.context.resources.getDimensionPixelOffset(R.dimen.shp_category_l2_grid_padding)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = state.itemCount

            // Every card except the last gets right spacing: with 3 items, positions 0 and 1 get
            // it and position 2 gets none.
            if (parent.getChildAdapterPosition(view) != itemCount - 1) {
                outRect.right = spacing
            }
        }
    }
}
