/*
 * Shows one coupon as a selectable row in a coupon editor list and registers the whole row as
 * clickable. bindTo copies the coupon's image, title and redeem period into the views, picks a
 * status line, and may mark the item disabled. It then syncs the title, period, image mask and
 * radio button with the item's isEnabled and isSelected flags. updateSelectedStatus later changes
 * only the selection, on the item read back from configuration.data, so bindTo must run first to
 * set isEnabled.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemCouponEditorBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCouponEditorItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.nowInSec
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInSec
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import java.util.concurrent.TimeUnit

internal class CouponEditorItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_coupon_editor)
) {
    /**
     * Registers itemView with the listing event hub so a tap anywhere on the row is reported, not
     * just a tap on the radio button.
     */
    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    private val binding = TdsItemCouponEditorBinding.bind(itemView)

    /**
     * The styled attributes are resolved once, and only the first time either status color is
     * needed, so both colors share one lookup.
     */
    private val styledAttrs = lazy {
        itemView.context.getStyledAttrs()
    }

    private val errorTextColor by lazy {
        styledAttrs.value.getColor(R.attr.tdsNotiPrimary)
    }

    private val warningTextColor by lazy {
        styledAttrs.value.getColor(R.attr.tdsPromotionHighlight)
    }

    fun bindTo(data: BizConnectCouponEditorItem) = with(data.bizConnectCoupon) {
        binding.tdsIvCouponEditorImage.loadImage(image?.originalUrl)
        binding.tdsTvCouponEditorTitle.text = title
        // A missing start timestamp falls back to 0, so the period text starts at the epoch and
        // the more-than-a-month check below can never pass.
        val startDate = redeemStartTs?.let { it.parseEpochTimeInSec() } ?: 0L
        val startText = startDate.toTimeText(TDSDateTimeFormat.YMDHM_24)
        val endText = redeemEndTs?.let { it.parseEpochTimeInSec() }?.toTimeText(TDSDateTimeFormat.YMDHM_24)

        binding.tdsTvCouponEditorDuration.text = string(
            R.string.tds_biz_connect_coupon_bubble_editor_date_text,
            startText,
            endText.toString(),
        )

        // Branch order matters: an all-redeemed coupon shows the empty message in the error color
        // whatever its status; the not-started checks apply only otherwise.
        if (isAllRedeemed) {
            binding.tdsTvCouponEditorStatus.text =
                string(R.string.tds_biz_connect_coupon_bubble_editor_date_coupon_empty)
            binding.tdsTvCouponEditorStatus.setTextColor(errorTextColor)
        } else if (status == BizConnectCoupon.Status.NOT_STARTED) {
            val nowInSec = nowInSec()
            // toDays truncates, so a start 31 days away gives 31 > 30 and disables the item, while
            // a start 30 days and 23 hours away gives 30 and only shows the warning text.
            if (startDate > nowInSec && TimeUnit.SECONDS.toDays(startDate - nowInSec) > 30) {
                binding.tdsTvCouponEditorStatus.text = string(
                    R.string.tds_biz_connect_coupon_bubble_editor_date_coupon_not_started_in_a_month,
                )
                binding.tdsTvCouponEditorStatus.setTextColor(errorTextColor)
                // This writes to the shared item, so the enabled-state lines below and any later
                // updateSelectedStatus call see the coupon as unselectable.
                data.isEnabled = false
            } else {
                binding.tdsTvCouponEditorStatus.text =
                    string(R.string.tds_biz_connect_coupon_bubble_editor_date_coupon_not_started)
                binding.tdsTvCouponEditorStatus.setTextColor(warningTextColor)
            }
        } else {
            binding.tdsTvCouponEditorStatus.text = ""
        }

        binding.tdsTvCouponEditorTitle.isEnabled = data.isEnabled
        binding.tdsTvCouponEditorDuration.isEnabled = data.isEnabled
        binding.tdsCouponEditorImageMask.visibility = if (data.isEnabled) View.GONE else View.VISIBLE

        // A disabled item is never shown checked, even if isSelected is still true on the item.
        binding.tdsRbCouponEditorItem.isChecked = data.isEnabled && data.isSelected
        binding.tdsRbCouponEditorItem.isEnabled = data.isEnabled
    }

    fun updateSelectedStatus(isSelected: Boolean) {
        // Works on the item last handed to this holder through the listing configuration; if that
        // is not a coupon editor item, nothing changes.
        val data = (configuration.data as? BizConnectCouponEditorItem) ?: return
        // Selection is forced to false for a disabled item, so the stored flag and the radio
        // button agree.
        data.isSelected = data.isEnabled && isSelected

        binding.tdsRbCouponEditorItem.isChecked = data.isSelected
    }
}
