/*
 * Binds one voucher to a list row, filling in the title, the product image, the location, the
 * store details, the validity dates and the prize tag. The caller passes the page type, and that
 * choice decides the image opacity, the text colours and which dates appear in the period field.
 * Unused vouchers that expire within seven days get a warning colour and an expiring badge, using
 * isGoingExpired. Each bind resets the visibility of optional views, because RecyclerView reuses
 * holders across rows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMyvoucherBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Calendar

class StoMyVoucherViewHolder(
    private val binding: StoItemMyvoucherBinding,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Registers the whole row as one clickable view with the event hub, so a tap anywhere on the
     * item is reported rather than taps on single children.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemMyvoucherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * The argument is multiplied by 1000, so it is read as epoch seconds, matching the
     * ofEpochSecond calls in bindTo. The result is true when the end time falls before now plus 7
     * days. For example, an expiry 3 days ahead gives true and one 10 days ahead gives false. An
     * expiry already in the past also gives true.
     */
    private fun isGoingExpired(endTimeInMillisecond: Long): Boolean {
        val checkCalendar = Calendar.getInstance()
        checkCalendar.add(Calendar.DATE, 7)

        val endTimeCalendar = Calendar.getInstance()
        endTimeCalendar.timeInMillis = endTimeInMillisecond * 1000

        return checkCalendar.after(endTimeCalendar)
    }

    fun bindTo(
        voucher: ECVoucher,
        pageType: StoMyVoucherPageType,
        collection: ECCityDistrictCollection?
    ) {
        val product = voucher.product
        @Suppress("SetTextI18n")
        binding.listitemProductlistTitle.text = voucher.title
        product?.run { binding.listitemProductlistImage.load(smallMainImage) }

        // Hidden first so a reused holder does not show the previous voucher's location. It
        // becomes visible again only when zip codes and a collection both exist and the built
        // string is non-empty.
        binding.listitemProductlistLocation.isGone = true
        if (product?.zipCodes != null && collection != null) {
            val locationString =
                StoStringUtils.getLocationString(product, collection)
            if (locationString.isNotEmpty()) {
                binding.listitemProductlistLocation.text = locationString
                binding.listitemProductlistLocation.isVisible = true
            }
        }
        // With voucher, the store information could be missing in the top level.
        (voucher.store ?: product?.store)?.let { store ->
            @Suppress("SetTextI18n")
            binding.listitemProductlistStoreName.text = store.storeName
            binding.listitemProductlistStoreName.isVisible = true

            @Suppress("SetTextI18n")
            binding.listitemProductlistStoreRating.text = store.ratingAvg
            binding.listitemProductlistStoreRating.isVisible = true
        } ?: run {
            // The fallback uses isInvisible rather than isGone, so the store views keep their
            // space in the layout when no store is found on either the voucher or its product.
            binding.listitemProductlistStoreName.isInvisible = true
            binding.listitemProductlistStoreRating.isInvisible = true
        }

        // A missing start or expiry time becomes an empty string, so the formatted period still
        // renders with a blank on that side.
        val startTimeString = voucher.startTime?.let {
            ECSuperInstant.ofEpochSecond(it.toLong()).format(ECSuperDateFormatPattern.YMD)
        } ?: ""
        val expiredTimeString = voucher.expiredTime?.let {
            ECSuperInstant.ofEpochSecond(it.toLong()).format(ECSuperDateFormatPattern.YMD)
        } ?: ""
        // Other page types fall into the empty else branch, so they leave the alpha, colours and
        // texts from whatever this holder last bound.
        when (pageType) {
            StoMyVoucherPageType.Unused -> {
                binding.listitemProductlistImage.alpha = 1.0f
                // A null expiry is passed as 0, which is the epoch start, so it always counts as
                // going expired and shows the warning.
                val isGoingExpired = isGoingExpired(voucher.expiredTime ?: 0L)
                binding.voucherIsGoingExpired.isVisible = isGoingExpired
                val color = if (isGoingExpired) {
                    color(R.color.sto_warning_color)
                } else {
                    color(R.color.sto_blue)
                }

                binding.voucherPeriodLabel.setTextColor(color)
                binding.voucherPeriodValue.setTextColor(color)
                binding.voucherPeriodValue.text = string(
                    R.string.sto_voucher_redeemed_date_format,
                    startTimeString,
                    expiredTimeString
                )
            }

            StoMyVoucherPageType.Redeemed -> {
                // Redeemed and Invalid vouchers dim the product image to half opacity. Unused
                // restores full opacity, which matters because holders are reused.
                binding.listitemProductlistImage.alpha = 0.5f

                with(color(R.color.sto_font_dark)) {
                    binding.voucherPeriodLabel.setTextColor(this)
                    binding.voucherPeriodValue.setTextColor(this)
                }
                binding.voucherPeriodLabel.text = string(R.string.sto_voucher_redeemed_date)
                // Redeemed rows show the time the status was applied instead of the validity
                // range, and the text is empty when that time is missing.
                binding.voucherPeriodValue.text = voucher.statusAppliedTime?.let {
                    ECSuperInstant.ofEpochSecond(it.toLong()).format(ECSuperDateFormatPattern.YMD)
                } ?: ""
            }

            StoMyVoucherPageType.Invalid -> {
                binding.listitemProductlistImage.alpha = 0.5f

                with(color(R.color.sto_font_red)) {
                    binding.voucherPeriodLabel.setTextColor(this)
                    binding.voucherPeriodValue.setTextColor(this)
                }
                binding.voucherPeriodValue.text = string(
                    R.string.sto_voucher_redeemed_date_format,
                    startTimeString,
                    expiredTimeString
                )
            }

            else -> {}
        }

        // Set on every bind, so a reused holder never keeps a prize tag from an earlier voucher.
        binding.prizeTag.isVisible = voucher.isPrize
    }
}
