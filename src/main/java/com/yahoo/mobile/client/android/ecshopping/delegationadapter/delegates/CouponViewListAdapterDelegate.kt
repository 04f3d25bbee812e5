/*
 * Shows each AcquireCouponItem as a CouponView whose layout can be chosen in the constructor,
 * defaulting to shp_listitem_coupon_view, and forwards taps to an optional
 * OnCouponItemClickListener. The holder casts the inflated root to CouponView and sets its default
 * styles and click callback once in init. Each bind loads the coupon and picks both a status and a
 * visual style from the item's flags. updateStatus assigns only a new status after that.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem

class CouponViewListAdapterDelegate @JvmOverloads constructor(
    private val onCouponItemClickListener: OnCouponItemClickListener? = null,
    @LayoutRes private val layoutResId: Int = R.layout.shp_listitem_coupon_view
) : AdapterDelegate<AcquireCouponItem, CouponViewListAdapterDelegate.CouponViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CouponViewHolder {
        return CouponViewHolder(parent, layoutResId, onCouponItemClickListener)
    }

    override fun onBindViewHolder(
        holder: CouponViewHolder,
        item: AcquireCouponItem
    ) {
        holder.bind(item)
    }

    class CouponViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutResId: Int,
        onCouponItemClickListener: OnCouponItemClickListener?
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
    ) {
        private val couponView: CouponView

        init {
            itemView.apply {
                couponView = this as CouponView
                couponView.style = CouponView.Style.TEXT
                // This sets acquiredStyle next to the default TEXT style, but bind assigns style
                // again for every item.
                couponView.acquiredStyle = CouponView.Style.IMAGE

                couponView.onCouponClickListener = object : CouponView.OnCouponClickListener {
                    override fun onClick(status: CouponView.Status) {
                        // Taps are skipped when the holder has no position. An ACQUIRABLE coupon
                        // is sent to onAcquireActionClick and any other status to
                        // onCouponItemClick.
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            if (status == CouponView.Status.ACQUIRABLE) {
                                onCouponItemClickListener?.onAcquireActionClick(adapterPosition)
                            } else {
                                onCouponItemClickListener?.onCouponItemClick(adapterPosition)
                            }
                        }
                    }
                }
            }
        }

        fun bind(item: AcquireCouponItem?) {
            item ?: return
            couponView.setCoupon(item)

            // The branches are checked in order, so a coupon that is both used and out of stock
            // shows USED. Only USED and the ACQUIRED fallback use the IMAGE style, and every other
            // status uses TEXT. Every branch assigns style, so a recycled holder never keeps the
            // previous item's style.
            if (item.isUsed) {
                couponView.apply {
                    style = CouponView.Style.IMAGE
                    status = CouponView.Status.USED
                }
            } else if (item.isOutOfStock) {
                couponView.apply {
                    style = CouponView.Style.TEXT
                    status = CouponView.Status.EMPTIED
                }
            } else if (item.isAcquireStop || item.isAcquireEnd) {
                couponView.apply {
                    style = CouponView.Style.TEXT
                    status = CouponView.Status.FINISHED
                }
            } else if (item.isAcquireStart.not()) {
                couponView.apply {
                    style = CouponView.Style.TEXT
                    status = CouponView.Status.NOT_YET_START
                }
            } else if (item.isNewUser()) {
                couponView.apply {
                    style = CouponView.Style.TEXT
                    status = CouponView.Status.NEW_USER
                }
            } else if (item.isAcquirable()) {
                couponView.apply {
                    style = CouponView.Style.TEXT
                    status = CouponView.Status.ACQUIRABLE
                }
            } else {
                couponView.apply {
                    style = CouponView.Style.IMAGE
                    status = CouponView.Status.ACQUIRED
                }
            }
        }

        /**
         * Unlike bind, this assigns only the status and never sets style.
         */
        fun updateStatus(status: CouponView.Status) {
            couponView.status = status
        }
    }
}
