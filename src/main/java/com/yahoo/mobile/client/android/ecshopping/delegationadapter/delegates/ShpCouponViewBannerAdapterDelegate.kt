/*
 * Creates and binds a coupon row drawn by a ShpCouponView in TEXT_TWO style. bind maps each
 * ShpAcquireCouponItem to one display status, while updateStatus sets a status directly without
 * reading the item. Clicks are wired once per holder and reported by adapter position to the
 * optional OnCouponItemClickListener. An ACQUIRABLE status goes to onAcquireActionClick, and any
 * other status goes to onCouponItemClick.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

/**
 * With no listener, coupon clicks are accepted by the view but reported nowhere.
 */
internal class ShpCouponViewBannerAdapterDelegate(
    private val onCouponItemClickListener: OnCouponItemClickListener? = null
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CouponBannerViewHolder {
        return CouponBannerViewHolder(parent, onCouponItemClickListener)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: ShpUiModel<*>,
        payloads: List<Any>
    ) {
        ShpAdapterDelegateDefaults.onBindViewHolder(this, holder, model, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        val viewHolder = holder as CouponBannerViewHolder
        val item = model as ShpAcquireCouponItem
        onBindViewHolder(viewHolder, item)
    }

    fun onBindViewHolder(holder: CouponBannerViewHolder, item: ShpAcquireCouponItem) {
        holder.bind(item)
    }

    class CouponBannerViewHolder(
        parent: ViewGroup,
        onCouponItemClickListener: OnCouponItemClickListener?
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_coupon_view,
            parent, false
        )
    ) {
        /**
         * The inflated layout root must itself be a ShpCouponView, or holder construction throws
         * ClassCastException.
         */
        private val couponView = itemView as ShpCouponView

        init {
            couponView.apply {
                style = ShpCouponView.Style.TEXT_TWO
                onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
                    override fun onClick(status: ShpCouponView.Status) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it follows later moves. When it is NO_POSITION, such as while the
                        // item is being removed, the click is dropped.
                        val pos = bindingAdapterPosition
                        if (onCouponItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                            // The status the view reports at click time, not the item's flags,
                            // chooses which callback runs.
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
            // A null coupon returns early and leaves whatever the recycled view last showed.
            if (coupon == null) {
                return
            }
            couponView.apply {
                setCoupon(coupon)
                // The first matching check wins, so order matters. A restricted-type coupon shows
                // ACQUIRED even if it is also used or out of stock. A started coupon that is
                // neither new-user nor acquirable also falls through to ACQUIRED.
                status =
                    if (coupon.isRestrictedType) {
                        ShpCouponView.Status.ACQUIRED
                    } else if (coupon.isUsed) {
                        ShpCouponView.Status.USED
                    } else if (coupon.isOutOfStock) {
                        ShpCouponView.Status.EMPTIED
                    } else if (coupon.isAcquireStop || coupon.isAcquireEnd) {
                        ShpCouponView.Status.FINISHED
                    } else if (!coupon.isAcquireStart) {
                        ShpCouponView.Status.NOT_YET_START
                    } else if (coupon.isNewUser()) {
                        ShpCouponView.Status.NEW_USER
                    } else if (coupon.isAcquirable()) {
                        ShpCouponView.Status.ACQUIRABLE
                    } else {
                        ShpCouponView.Status.ACQUIRED
                    }
            }
        }

        /**
         * Changes only the status; the coupon content stays as last bound, and the next bind
         * recomputes the status from the item's flags.
         */
        fun updateStatus(status: ShpCouponView.Status) {
            couponView.status = status
        }
    }

    override fun clearData() {
        ShpAdapterDelegateDefaults.clearData(this)
    }
}
