/*
 * Binds one coupon row in a RecyclerView, either from a user's claimed coupon or from a plain
 * coupon, with views looked up once through the view binding made at construction. Each bind
 * overload sets the title, image and expiry text, then chooses whether the dimming mask, separator
 * and status label are shown. Both overloads use getCouponStatus, which compares the redeem end
 * time with now and with a three-day threshold to find coupons that expire soon. Row clicks are
 * registered with eventHub once, in init.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemBizConnectCouponItemListBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectUserCouponStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.getImageUrl
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInSec
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import java.util.concurrent.TimeUnit

class BizConnectCouponListItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_biz_connect_coupon_item_list)
) {
    private val binding = TdsItemBizConnectCouponItemListBinding.bind(itemView)
    /**
     * Created once per holder and passed to every avatar load, so rebinding a recycled row reuses
     * the same listener.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvCouponAvatar)

    fun bind(userCoupon: BizConnectUserCoupon) {
        // When no coupon is attached, the method returns before changing any view.
        val coupon = userCoupon.coupon ?: return

        binding.tdsTvCouponEntityTitle.text = coupon.entity?.title
        binding.tdsTvCouponTitle.text = coupon.title
        binding.tdsIvCouponImage.loadImage(coupon.image?.getImageUrl(IMAGE_MIN_SIZE))
        binding.tdsIvCouponAvatar.loadImage(coupon.entity?.avatar?.url, listener = avatarLoaderListener)

        // Only NEVER_REDEEMED is shown as usable. Any other status disables the title, shows the
        // mask and hides the expiry, separator and status views.
        when (userCoupon.status) {
            BizConnectUserCouponStatus.NEVER_REDEEMED -> {
                binding.tdsTvCouponTitle.isEnabled = true

                binding.tdsCouponImageMask.visibility = View.GONE
                binding.tdsTvCouponExpireTime.visibility = View.VISIBLE
                // The end timestamp is parsed as epoch seconds and formatted as year, month, day,
                // hour and minute for the expiry text.
                binding.tdsTvCouponExpireTime.text = string(
                    R.string.tds_my_coupon_expire,
                    coupon.redeemEndTs?.parseEpochTimeInSec()?.toTimeText(TDSDateTimeFormat.YMDHM).toString()
                )

                // A null status (no end time) is hidden in the same way as NORMAL or EXPIRED. Only
                // EXPIRE_SOON shows the separator and status label.
                when (getCouponStatus(coupon)) {
                    MyCouponStatus.EXPIRED, MyCouponStatus.NORMAL, null -> {
                        binding.tdsCouponSeparator.visibility = View.GONE
                        binding.tdsTvCouponStatus.visibility = View.GONE
                    }
                    MyCouponStatus.EXPIRE_SOON -> {
                        binding.tdsCouponSeparator.visibility = View.VISIBLE
                        binding.tdsTvCouponStatus.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                binding.tdsTvCouponTitle.isEnabled = false
                binding.tdsCouponImageMask.visibility = View.VISIBLE
                binding.tdsTvCouponExpireTime.visibility = View.GONE
                binding.tdsCouponSeparator.visibility = View.GONE
                binding.tdsTvCouponStatus.visibility = View.GONE
            }
        }
    }

    /**
     * Entity title and avatar are always hidden in this overload. isAllRedeemed is checked first,
     * so a fully redeemed coupon shows the limit-exceeded label in the secondary colour even if it
     * also expires soon.
     */
    fun bind(bizConnectCoupon: BizConnectCoupon) {
        binding.tdsTvCouponTitle.text = bizConnectCoupon.title
        binding.tdsIvCouponImage.loadImage(bizConnectCoupon.image?.getImageUrl(IMAGE_MIN_SIZE))

        binding.tdsTvCouponEntityTitle.isVisible = false
        binding.tdsIvCouponAvatar.isVisible = false
        binding.tdsTvCouponExpireTime.text = string(
            R.string.tds_my_coupon_expire,
            bizConnectCoupon.redeemEndTs?.parseEpochTimeInSec()?.toTimeText(TDSDateTimeFormat.YMDHM).toString()
        )

        if (bizConnectCoupon.isAllRedeemed) {
            binding.tdsCouponImageMask.visibility = View.VISIBLE
            binding.tdsCouponSeparator.visibility = View.VISIBLE
            binding.tdsTvCouponStatus.visibility = View.VISIBLE
            binding.tdsTvCouponStatus.text = string(R.string.tds_my_coupon_limit_exceeded)
            binding.tdsTvCouponStatus.setTextColor(
                itemView.context.getStyledAttrs().getColor(R.attr.tdsTextSecondary)
            )
        } else if (getCouponStatus(bizConnectCoupon) == MyCouponStatus.EXPIRE_SOON) {
            binding.tdsCouponImageMask.visibility = View.GONE
            binding.tdsCouponSeparator.visibility = View.VISIBLE
            binding.tdsTvCouponStatus.visibility = View.VISIBLE
            binding.tdsTvCouponStatus.text = string(R.string.tds_my_coupon_expire_soon)
            binding.tdsTvCouponStatus.setTextColor(
                itemView.context.getStyledAttrs().getColor(R.attr.tdsNotiPrimary)
            )
        } else {
            binding.tdsCouponImageMask.visibility = View.GONE
            binding.tdsCouponSeparator.visibility = View.GONE
            binding.tdsTvCouponStatus.visibility = View.GONE
        }
    }

    /**
     * Returns null when redeemEndTs is absent. Example, with DAYS_TO_EXPIRATION = 3: the threshold
     * is now plus 259,200,000 ms. An end time 2 days ahead gives EXPIRE_SOON, 5 days ahead gives
     * NORMAL, and any time in the past gives EXPIRED. An end time exactly equal to now, or exactly
     * equal to the threshold, fails the strict > test, so it falls to the next case.
     */
    private fun getCouponStatus(coupon: BizConnectCoupon): MyCouponStatus? {
        return coupon.redeemEndTs?.parseEpochTimeInMillis()?.let { redeemEndTs ->
            val now = now()
            val expireThreshHold = now + TimeUnit.DAYS.toMillis(DAYS_TO_EXPIRATION.toLong())

            if (now > redeemEndTs) {
                MyCouponStatus.EXPIRED
            } else if (expireThreshHold > redeemEndTs) {
                MyCouponStatus.EXPIRE_SOON
            } else {
                MyCouponStatus.NORMAL
            }
        }
    }

    companion object {
        private const val IMAGE_MIN_SIZE = 120
        /**
         * Width of the expire-soon window, in days, converted to milliseconds in getCouponStatus.
         */
        private const val DAYS_TO_EXPIRATION = 3
    }

    init {
        // Makes the whole row clickable through eventHub. This runs once per holder, not on each
        // bind.
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Private to this holder. A null status means the coupon has no end time.
     */
    private enum class MyCouponStatus {
        NORMAL,
        EXPIRE_SOON,
        EXPIRED
    }
}
