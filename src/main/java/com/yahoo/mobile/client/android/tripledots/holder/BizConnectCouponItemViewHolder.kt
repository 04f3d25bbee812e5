package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A coupon of a biz-connect account: its picture, title and account, and the button to get it,
 * which follows the coupon's acquire status and whether the user is a friend of the account
 * (only friends can get it). Clicks on the card and the button go to the adapter's listeners.
 */
internal open class BizConnectCouponItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_biz_connect_coupon)
) {
    private val imageIv: ImageView = itemView.findViewById(R.id.tds_iv_biz_connect_coupon_image)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_biz_connect_coupon_title)
    private val entityTv: TextView = itemView.findViewById(R.id.tds_tv_biz_connect_coupon_entity)
    private val acquireBtn: MaterialButton = itemView.findViewById(R.id.tds_btn_biz_connect_coupon_acquire)

    init {
        eventHub {
            setClickableViews(itemView, acquireBtn)
        }
    }

    fun bindTo(item: DiscoverBizConnectCoupon.Item) {
        val coupon = item.coupon
        imageIv.loadImage(coupon.image?.originalUrl)
        titleTv.text = coupon.title.orEmpty()
        entityTv.text = coupon.entity?.title.orEmpty()
        updateCouponStatus(item.acquireStatus, item.isFriend)
    }

    /**
     * A coupon that can be got shows "get" to friends and "add friend" to others; every other
     * status shows what it is and cannot be clicked.
     */
    fun updateCouponStatus(status: BizConnectCouponAcquireStatus.Status?, isFriend: Boolean) {
        val (text, enabled) = when (status) {
            BizConnectCouponAcquireStatus.Status.ACQUIRING -> R.string.tds_coupon_acquiring to false
            BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED -> R.string.tds_coupon_acquired to false
            BizConnectCouponAcquireStatus.Status.EXPIRED -> R.string.tds_coupon_expired to false
            BizConnectCouponAcquireStatus.Status.TOO_EARLY -> R.string.tds_coupon_too_early to false
            BizConnectCouponAcquireStatus.Status.LIMIT_EXCEEDED -> R.string.tds_coupon_limit_exceeded to false
            BizConnectCouponAcquireStatus.Status.OK,
            BizConnectCouponAcquireStatus.Status.ERROR,
            null -> (if (isFriend) R.string.tds_coupon_acquire else R.string.tds_coupon_add_friend_to_acquire) to true
        }
        acquireBtn.text = string(text)
        acquireBtn.isEnabled = enabled
    }
}
