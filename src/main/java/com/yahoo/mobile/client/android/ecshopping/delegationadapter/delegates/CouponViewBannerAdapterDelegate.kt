/*
 * Shows one AcquireCouponItem as a CouponView in the TEXT_TWO style and reports taps to an
 * optional OnCouponItemClickListener. The holder inflates shp_listitem_coupon_view and wires the
 * click callback once in init. Each bind loads the coupon into the view and derives a status from
 * the item's flags. updateStatus can later replace that status without rebinding.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem

class CouponViewBannerAdapterDelegate(
    private val onCouponItemClickListener: OnCouponItemClickListener? = null
) : AdapterDelegate<AcquireCouponItem, CouponViewBannerAdapterDelegate.CouponBannerViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CouponBannerViewHolder {
        return CouponBannerViewHolder(parent, onCouponItemClickListener)
    }

    override fun onBindViewHolder(
        holder: CouponBannerViewHolder,
        item: AcquireCouponItem
    ) {
        holder.bind(item)
    }

    class CouponBannerViewHolder(
        parent: ViewGroup,
        onCouponItemClickListener: OnCouponItemClickListener?
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_coupon_view, parent, false)
    ) {
        private val couponView: CouponView

        init {
            itemView.apply {
                // The cast throws ClassCastException unless the inflated layout's root is a
                // CouponView.
                couponView = this as CouponView
                couponView.style = CouponView.Style.TEXT_TWO
                couponView.onCouponClickListener = object : CouponView.OnCouponClickListener {
                    override fun onClick(status: CouponView.Status) {
                        // Taps are ignored while the holder has no adapter position. Otherwise an
                        // ACQUIRABLE coupon goes to onAcquireActionClick and every other status
                        // goes to onCouponItemClick, each with the position. A null listener drops
                        // the tap.
                        if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            if (status == CouponView.Status.ACQUIRABLE) {
                                onCouponItemClickListener?.onAcquireActionClick(bindingAdapterPosition)
                            } else {
                                onCouponItemClickListener?.onCouponItemClick(bindingAdapterPosition)
                            }
                        }
                    }
                }
            }
        }

        fun bind(item: AcquireCouponItem?) {
            item ?: return
            couponView.setCoupon(item)
            // The first matching flag wins. An item that is both used and out of stock shows USED,
            // and one that has not started but has isNewUser() true shows NOT_YET_START. ACQUIRED
            // is the fallback.
            couponView.status = (when {
                item.isUsed -> CouponView.Status.USED
                item.isOutOfStock -> CouponView.Status.EMPTIED
                item.isAcquireStop || item.isAcquireEnd -> CouponView.Status.FINISHED
                item.isAcquireStart.not() -> CouponView.Status.NOT_YET_START
                item.isNewUser() -> CouponView.Status.NEW_USER
                item.isAcquirable() -> CouponView.Status.ACQUIRABLE
                else -> CouponView.Status.ACQUIRED
            })
        }

        fun updateStatus(status: CouponView.Status) {
            couponView.status = status
        }
    }
}
