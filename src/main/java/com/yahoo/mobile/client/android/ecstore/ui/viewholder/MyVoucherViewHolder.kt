/*
 * Binds one voucher row: title, product image, an optional location line, store name and rating,
 * and a validity period whose label, colours and image opacity depend on the status passed to
 * bindTo. Because holders are reused across rows, bindTo first resets the period label to
 * defaultPeriodLabel and hides the expiry badge, and only then picks a status branch.
 * isGoingExpired is used only in the active branch, where it drives both the badge and the period
 * colour. The whole item view is the only view reported as clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMyvoucherBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherListFragment
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.Calendar

class MyVoucherViewHolder(
    private val binding: StoItemMyvoucherBinding
) : BaseViewHolder(binding.root) {

    // Label text as inflated, restored for statuses that do not replace it.
    private val defaultPeriodLabel: CharSequence = binding.voucherPeriodLabel.text

    // True when the voucher (expiry in seconds) expires within the next seven days.
    private fun isGoingExpired(expiredTime: Long): Boolean {
        // Despite its name, this holds the current time plus seven days. For example, with today
        // as day 1 and expiry on day 6, day 8 is after day 6, so the result is true. An expiry
        // already in the past also gives true.
        val now = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 7)
        }
        val expiredAt = Calendar.getInstance().apply {
            // The expiry arrives in seconds, so it is scaled to milliseconds. A zero input maps to
            // the epoch, which is before the shifted time, so it counts as going to expire.
            timeInMillis = expiredTime * 1000L
        }
        return now.after(expiredAt)
    }

    fun bindTo(
        voucher: ECVoucher,
        voucherStatus: ECMyVoucherListFragment.VoucherStatus,
        cityDistrictCollection: ECCityDistrictCollection?
    ) {
        val product = voucher.product
        binding.listitemProductlistTitle.text = voucher.title
        if (product != null) {
            binding.listitemProductlistImage.load(product.smallMainImage)
        }
        // The location line is hidden first and shown only when there is a product with zip codes,
        // a non-null city collection and a non-empty location string.
        binding.listitemProductlistLocation.isVisible = false
        if (product != null && product.zipCodes != null && cityDistrictCollection != null) {
            val locationString = StoStringUtils.getLocationString(product, cityDistrictCollection)
            if (locationString.isNotEmpty()) {
                binding.listitemProductlistLocation.text = locationString
                binding.listitemProductlistLocation.isVisible = true
            }
        }
        // The voucher's own store wins, and the product's store is the fallback.
        val store = voucher.store ?: product?.store
        if (store != null) {
            binding.listitemProductlistStoreName.text = store.storeName
            binding.listitemProductlistStoreName.isVisible = true
            binding.listitemProductlistStoreRating.text = store.ratingAvg.toString()
            binding.listitemProductlistStoreRating.isVisible = true
        } else {
            // isInvisible keeps the layout space, so the row height does not change when there is
            // no store.
            binding.listitemProductlistStoreName.isInvisible = true
            binding.listitemProductlistStoreRating.isInvisible = true
        }

        // The label is restored here because a reused holder may still carry the redeemed-date
        // label set in the REDEEMED branch.
        binding.voucherPeriodLabel.text = defaultPeriodLabel
        // The badge is hidden by default, and only the active-status branch may show it again.
        binding.voucherIsGoingExpired.isVisible = false
        when (voucherStatus) {
            // An invalid voucher is dimmed to half opacity and shown in red, with the period shown
            // as the range from start to expiry.
            ECMyVoucherListFragment.VoucherStatus.INVALID -> {
                binding.listitemProductlistImage.alpha = 0.5f
                binding.voucherPeriodLabel.setTextColor(
                    color(R.color.sto_font_red)
                )
                binding.voucherPeriodValue.setTextColor(
                    color(R.color.sto_font_red)
                )
                binding.voucherPeriodValue.text = string(
                    R.string.sto_voucher_redeemed_date_format,
                    StringUtils.getTimeString(voucher.startTime, "yyyy/MM/dd"),
                    StringUtils.getTimeString(voucher.expiredTime, "yyyy/MM/dd")
                )
            }
            // A redeemed voucher swaps the label for the redeemed-date text and shows
            // statusAppliedTime instead of the validity range.
            ECMyVoucherListFragment.VoucherStatus.REDEEMED -> {
                binding.listitemProductlistImage.alpha = 0.5f
                binding.voucherPeriodLabel.setTextColor(
                    color(R.color.sto_font_dark)
                )
                binding.voucherPeriodValue.setTextColor(
                    color(R.color.sto_font_dark)
                )
                binding.voucherPeriodLabel.text = string(R.string.sto_voucher_redeemed_date)
                binding.voucherPeriodValue.text = StringUtils.getTimeString(
                    voucher.statusAppliedTime, "yyyy/MM/dd"
                )
            }
            else -> {
                // Full opacity must be set again, since a reused holder may keep the 0.5 alpha
                // from the INVALID or REDEEMED branch.
                binding.listitemProductlistImage.alpha = 1f
                // Only active vouchers get the expiry warning; for the other statuses
                // voucherIsGoingExpired stays hidden.
                val isVoucherGoingExpired = isGoingExpired(voucher.expiredTime ?: 0L)
                binding.voucherIsGoingExpired.isVisible = isVoucherGoingExpired
                // The warning colour is used when expiry is within seven days, and blue otherwise.
                // Both the label and the value share this colour.
                val periodColor = if (isVoucherGoingExpired) {
                    color(R.color.sto_warning_color)
                } else {
                    color(R.color.sto_blue)
                }
                binding.voucherPeriodLabel.setTextColor(periodColor)
                binding.voucherPeriodValue.setTextColor(periodColor)
                binding.voucherPeriodValue.text = string(
                    R.string.sto_voucher_redeemed_date_format,
                    StringUtils.getTimeString(voucher.startTime, "yyyy/MM/dd"),
                    StringUtils.getTimeString(voucher.expiredTime, "yyyy/MM/dd")
                )
            }
        }

        // The prize tag is set on every bind, so a reused holder never keeps a stale tag.
        binding.prizeTag.isVisible = voucher.isPrize
    }

    /**
     * The binding is inflated with attachToParent false, which leaves attaching the view to the
     * RecyclerView.
     */
    constructor(parent: ViewGroup) : this(
        StoItemMyvoucherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun getClickableViews(): Array<out View> {
        return arrayOf(itemView)
    }
}
