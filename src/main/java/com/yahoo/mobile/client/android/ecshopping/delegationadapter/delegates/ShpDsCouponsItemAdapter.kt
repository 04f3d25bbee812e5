/*
 * Shows a horizontal set of coupons as ShpCouponView rows in a RecyclerView ListAdapter, diffing
 * items by campaignId. The adapter hands its two lambdas and click listener to every view holder.
 * A click reads the holder's position at that moment, fetches the current coupon list, and routes
 * to one of the two listener methods depending on the view's status. bind turns each coupon's
 * flags into a style and status; updateStatus changes only the status of a bound row.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCouponViewDsBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem

class ShpDsCouponsItemAdapter(
    private val requestCurrentItemListAction: () -> List<ShpAcquireCouponItem>,
    private val findRootAdapterPositionAction: () -> Int,
    private val listener: OnCouponItemClickListener
) : ListAdapter<ShpAcquireCouponItem, ShpDsCouponsItemAdapter.DsCouponsItemViewHolder>(differ) {

    /**
     * Both callbacks receive the full list from requestCurrentItemListAction, evaluated at click
     * time. Only the acquire callback also gets the value from findRootAdapterPositionAction.
     */
    interface OnCouponItemClickListener {
        fun onCouponItemClick(
            totalCoupons: List<ShpAcquireCouponItem>,
            coupon: ShpAcquireCouponItem,
            position: Int
        )

        fun onAcquireActionClick(
            totalCoupons: List<ShpAcquireCouponItem>,
            coupon: ShpAcquireCouponItem,
            parentAdapterPosition: Int,
            position: Int
        )
    }

    override fun onBindViewHolder(holder: DsCouponsItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DsCouponsItemViewHolder {
        val binding = ShpListitemCouponViewDsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DsCouponsItemViewHolder(
            binding,
            requestCurrentItemListAction,
            findRootAdapterPositionAction,
            listener
        )
    }

    class DsCouponsItemViewHolder(
        binding: ShpListitemCouponViewDsBinding,
        private val requestCurrentItemListAction: () -> List<ShpAcquireCouponItem>,
        private val findRootAdapterPositionAction: () -> Int,
        private val listener: OnCouponItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The binding root is the ShpCouponView itself. These are defaults set once per holder,
         * and bind overwrites the style for every item.
         */
        private val couponView = binding.root.apply {
            style = ShpCouponView.Style.TEXT
            acquiredStyle = ShpCouponView.Style.IMAGE
        }

        fun bind(coupon: ShpAcquireCouponItem) {
            couponView.setCoupon(coupon)
            // The listener is reassigned on every bind so it captures the coupon now shown in this
            // recycled holder.
            couponView.onCouponClickListener =
                object : ShpCouponView.OnCouponClickListener {
                    override fun onClick(status: ShpCouponView.Status) {
                        val position = bindingAdapterPosition
                        // NO_POSITION means the holder is detached or its adapter update is still
                        // pending, so the click is dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            // The status comes from the view at click time, so a status changed
                            // through updateStatus is what decides the route.
                            if (status == ShpCouponView.Status.ACQUIRABLE) {
                                listener.onAcquireActionClick(
                                    requestCurrentItemListAction(),
                                    coupon,
                                    findRootAdapterPositionAction(),
                                    position
                                )
                            } else {
                                listener.onCouponItemClick(
                                    requestCurrentItemListAction(),
                                    coupon,
                                    position
                                )
                            }
                        }
                    }
                }

            when {
                // Branches are checked top to bottom and the first match wins. A coupon that is
                // both used and out of stock shows USED. One with no blocking flag that is neither
                // new-user nor acquirable falls through to ACQUIRED.
                coupon.isUsed -> {
                    couponView.style = ShpCouponView.Style.IMAGE
                    couponView.status = ShpCouponView.Status.USED
                }
                coupon.isOutOfStock -> {
                    couponView.style = ShpCouponView.Style.TEXT
                    couponView.status = ShpCouponView.Status.EMPTIED
                }
                coupon.isAcquireStop || coupon.isAcquireEnd -> {
                    couponView.style = ShpCouponView.Style.TEXT
                    couponView.status = ShpCouponView.Status.FINISHED
                }
                !coupon.isAcquireStart -> {
                    couponView.style = ShpCouponView.Style.TEXT
                    couponView.status = ShpCouponView.Status.NOT_YET_START
                }
                coupon.isNewUser() -> {
                    couponView.style = ShpCouponView.Style.TEXT
                    couponView.status = ShpCouponView.Status.NEW_USER
                }
                coupon.isAcquirable() -> {
                    couponView.style = ShpCouponView.Style.TEXT
                    couponView.status = ShpCouponView.Status.ACQUIRABLE
                }
                else -> {
                    couponView.style = ShpCouponView.Style.IMAGE
                    couponView.status = ShpCouponView.Status.ACQUIRED
                }
            }
        }

        /**
         * Sets the status without touching the style. The next bind recomputes both from the
         * coupon's flags.
         */
        fun updateStatus(status: ShpCouponView.Status) {
            couponView.status = status
        }
    }

    companion object {
        /**
         * Rows count as the same item when campaignId matches. Contents are compared with ==, so
         * any change equals reports triggers a rebind.
         */
        private val differ = object : DiffUtil.ItemCallback<ShpAcquireCouponItem>() {
            override fun areItemsTheSame(
                oldItem: ShpAcquireCouponItem,
                newItem: ShpAcquireCouponItem
            ): Boolean {
                return oldItem.campaignId == newItem.campaignId
            }

            override fun areContentsTheSame(
                oldItem: ShpAcquireCouponItem,
                newItem: ShpAcquireCouponItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
