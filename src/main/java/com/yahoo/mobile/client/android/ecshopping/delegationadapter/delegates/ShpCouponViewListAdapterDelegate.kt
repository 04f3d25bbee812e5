/*
 * Creates and binds coupon rows from a caller-supplied layout whose root is a ShpCouponView,
 * choosing both a style and a status for each coupon. Each holder starts with TEXT style and IMAGE
 * as acquiredStyle. bind then sets both style and status on every call, so a recycled view never
 * keeps an earlier coupon's style. Click routing works like the banner delegate but reports
 * absoluteAdapterPosition.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

/**
 * The listener comes first but has a default, while layoutResId has none. A caller that omits the
 * listener must therefore pass layoutResId as a named argument.
 */
class ShpCouponViewListAdapterDelegate(
    private val onCouponItemClickListener: OnCouponItemClickListener? = null,
    @LayoutRes private val layoutResId: Int
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CouponViewHolder {
        return CouponViewHolder(parent, layoutResId, onCouponItemClickListener)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: ShpUiModel<*>,
        payloads: List<Any>
    ) {
        ShpAdapterDelegateDefaults.onBindViewHolder(this, holder, model, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        val viewHolder = holder as CouponViewHolder
        val item = model as ShpAcquireCouponItem
        onBindViewHolder(viewHolder, item)
    }

    fun onBindViewHolder(holder: CouponViewHolder, item: ShpAcquireCouponItem) {
        holder.bind(item)
    }

    class CouponViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutResId: Int,
        onCouponItemClickListener: OnCouponItemClickListener?
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
    ) {

        /**
         * The layout passed as layoutResId must have a ShpCouponView as its root, or holder
         * construction throws ClassCastException.
         */
        private val couponView = itemView as ShpCouponView

        init {
            couponView.apply {
                style = ShpCouponView.Style.TEXT
                acquiredStyle = ShpCouponView.Style.IMAGE
                onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
                    override fun onClick(status: ShpCouponView.Status) {
                        // absoluteAdapterPosition is the index in the RecyclerView's top-level
                        // adapter. If several adapters are combined, the listener gets the overall
                        // index rather than one local to this adapter. NO_POSITION drops the
                        // click.
                        val pos = absoluteAdapterPosition
                        if (onCouponItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                            if (status == ShpCouponView.Status.ACQUIRABLE) {
                                onCouponItemClickListener.onAcquireActionClick(pos)
                            } else {
                                onCouponItemClickListener.onCouponItemClick(pos)
                            }
                        }
                    }
                }
            }
        }

        fun bind(coupon: ShpAcquireCouponItem?) {
            // A null coupon returns early, leaving the previous style and status on a recycled
            // view.
            if (coupon == null) {
                return
            }
            couponView.apply {
                setCoupon(coupon)
                // The first match wins, and unlike the banner there is no restricted-type check,
                // so restricted coupons go through the same chain. Only USED and ACQUIRED use
                // IMAGE style; every other status uses TEXT. For example, a started, in-stock
                // coupon that is neither new-user nor acquirable ends as IMAGE with ACQUIRED.
                if (coupon.isUsed) {
                    style = ShpCouponView.Style.IMAGE
                    status = ShpCouponView.Status.USED
                } else if (coupon.isOutOfStock) {
                    style = ShpCouponView.Style.TEXT
                    status = ShpCouponView.Status.EMPTIED
                } else if (coupon.isAcquireStop || coupon.isAcquireEnd) {
                    style = ShpCouponView.Style.TEXT
                    status = ShpCouponView.Status.FINISHED
                } else if (!coupon.isAcquireStart) {
                    style = ShpCouponView.Style.TEXT
                    status = ShpCouponView.Status.NOT_YET_START
                } else if (coupon.isNewUser()) {
                    style = ShpCouponView.Style.TEXT
                    status = ShpCouponView.Status.NEW_USER
                } else if (coupon.isAcquirable()) {
                    style = ShpCouponView.Style.TEXT
                    status = ShpCouponView.Status.ACQUIRABLE
                } else {
                    style = ShpCouponView.Style.IMAGE
                    status = ShpCouponView.Status.ACQUIRED
                }
            }
        }

        /**
         * Only the status changes, not the style. Switching a row from ACQUIRABLE to ACQUIRED here
         * keeps TEXT style, whereas bind would pick IMAGE.
         */
        fun updateStatus(status: ShpCouponView.Status) {
            couponView.status = status
        }
    }

    override fun clearData() {
        ShpAdapterDelegateDefaults.clearData(this)
    }
}
