/*
 * Renders one posted auction item as a RecyclerView row: a status dot and label, image, title,
 * price, stock and sold counts, a "more" button and a free-ad promo. bindData stores the item,
 * shows the row again, then lets bindItemStatus pick the status views and promo visibility.
 * createSpannable styles the stock and sold labels. Taps on the row, the "more" button and the
 * promo go to the optional listener, each guarded by FastClickUtils. The row tap reads the stored
 * item, so bindData must run before any tap.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPostedItemBinding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem.PostedItemStatus
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * When listener is null, every tap is still debounced but then does nothing.
 */
class PostedItemViewHolder constructor(
    private val binding: AucListitemPostedItemBinding,
    private val listener: PostedItemViewHolderEventListener?
) : RecyclerView.ViewHolder(binding.root) {

    interface PostedItemViewHolderEventListener {
        fun onPostedItemClicked(position: Int, postedItem: ECPostedItem)
        fun onEnrollFreeAdButtonClicked(postedItem: ECPostedItem)
        fun onButtonMoreClicked(view: View, position: Int, postedItem: ECPostedItem)
    }

    /**
     * Set only by bindData; the row click listener reads it, so a tap before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var postedItem: ECPostedItem

    private val titleColor = color(R.color.auc_posted_item_title)
    /**
     * Resolved from the theme on first use, which is the first createSpannable call during
     * bindData.
     */
    private val textSecondaryColor by lazy {
        binding.root.context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
    }
    /**
     * Pixel sizes given to AbsoluteSizeSpan: the larger one is for the number part of a count
     * label, the smaller one for its description.
     */
    private val emphasizedTextSizeSpan = pixelOffset(R.dimen.text_size_16)
    private val generalTextSizeSpan = pixelOffset(R.dimen.text_size_12)
    private val greyCircleDrawable: Drawable? = drawable(R.drawable.auc_post_item_status_grey_circle)
    private val greenCircleDrawable: Drawable? = drawable(R.drawable.auc_post_item_status_green_circle)

    /**
     * Registered once per holder, not per bind; it reads absoluteAdapterPosition and the stored
     * item when tapped, so it follows whatever item was bound last.
     */
    init {
        itemView.setOnClickListener {
            // Taps that FastClickUtils reports as too quick are dropped before reaching the
            // listener.
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            listener?.onPostedItemClicked(absoluteAdapterPosition, postedItem)
        }
    }

    /**
     * Every handled branch sets all three of circle, label and promo visibility, so a recycled
     * holder keeps no state from its previous item. The promo can appear only for ONSHELF items,
     * and only when the feature flag is on. Any other status hides the whole row.
     */
    private fun bindItemStatus(item: ECPostedItem) {
        when (item.statusEnum) {
            PostedItemStatus.ONSHELF -> {
                // Item on sale
                binding.postedItemStatusCircle.visibility = View.GONE
                binding.postedItemStatusText.visibility = View.GONE
                binding.postedItemEnrollFreeAdPromoTv.visibility =
                    if (isFreeAdvertisementPromoEnabled()) View.VISIBLE else View.GONE
            }
            PostedItemStatus.GOINGTO -> {
                // Item scheduled to go on sale
                binding.postedItemStatusCircle.visibility = View.VISIBLE
                binding.postedItemStatusText.visibility = View.VISIBLE
                binding.postedItemEnrollFreeAdPromoTv.visibility = View.GONE

                binding.postedItemStatusCircle.setImageDrawable(greenCircleDrawable)
                // autoShelveTime is read as epoch seconds; when present, the formatted date goes
                // on a new line after the label, and when null the label gets an empty argument
                // and shows no date.
                val autoShelveTimeText = item.autoShelveTime
                    ?.let { "\n" + TimesUtils.getFormatDateTimeStringFromEpochSecond(it.toLong(), "yyyy/MM/dd") }
                    ?: ""
                binding.postedItemStatusText.setText(
                    string(R.string.auc_posted_item_filter_goingto, autoShelveTimeText)
                )
            }
            PostedItemStatus.ILLEGAL -> {
                // Item flagged as illegal
                binding.postedItemStatusCircle.visibility = View.VISIBLE
                binding.postedItemStatusText.visibility = View.VISIBLE
                binding.postedItemEnrollFreeAdPromoTv.visibility = View.GONE

                binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_illegal)
            }
            PostedItemStatus.OFFSHELF -> {
                // Item not on sale
                binding.postedItemStatusCircle.visibility = View.VISIBLE
                binding.postedItemStatusText.visibility = View.VISIBLE
                binding.postedItemEnrollFreeAdPromoTv.visibility = View.GONE

                binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_offshelf)
            }
            PostedItemStatus.OUT_OF_STOCK -> {
                // Item sold out
                binding.postedItemStatusCircle.visibility = View.VISIBLE
                binding.postedItemStatusText.visibility = View.VISIBLE
                binding.postedItemEnrollFreeAdPromoTv.visibility = View.GONE

                binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_out_of_stock)
            }
            else -> itemView.visibility = View.GONE
        }
    }

    /**
     * Joins num and describe into one string and styles the two halves separately. The first
     * numLength characters get the default face, the title color and the larger size; the rest get
     * a thin face, the secondary color and the smaller size. For example, num "12" and a
     * 5-character describe give spans over [0,2) and [2,7). With EXCLUSIVE_EXCLUSIVE, text
     * inserted at a span edge is not styled by it.
     */
    private fun createSpannable(num: String, describe: String): SpannableString {
        val numLength = num.length
        val textLength = describe.length
        val spannable = SpannableString("$num$describe")

        "default".let { fontFace ->
            spannable.setSpan(TypefaceSpan(fontFace), 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ForegroundColorSpan(titleColor).let { foregroundColorSpan ->
            spannable.setSpan(foregroundColorSpan, 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        AbsoluteSizeSpan(emphasizedTextSizeSpan).let { sizeSpan ->
            spannable.setSpan(sizeSpan, 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        "sans-serif-thin".let { fontFace ->
            spannable.setSpan(TypefaceSpan(fontFace), numLength, numLength + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ForegroundColorSpan(textSecondaryColor).let { foregroundColorSpan ->
            spannable.setSpan(foregroundColorSpan, numLength, numLength + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        AbsoluteSizeSpan(generalTextSizeSpan).let { sizeSpan ->
            spannable.setSpan(sizeSpan, numLength, numLength + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Read on every bind, so a change to the flag takes effect on the next bind.
     */
    private fun isFreeAdvertisementPromoEnabled(): Boolean =
        FeatureControlUtils.isEnableFreeAdvertisementPromo()

    /**
     * position is captured at bind time by the "more" button listener, unlike the row tap, which
     * asks for absoluteAdapterPosition when tapped.
     */
    fun bindData(postedItem: ECPostedItem, position: Int) {
        this.postedItem = postedItem
        // Must stay before bindItemStatus: an unknown status hides the whole row there, and since
        // holders are recycled this line is what shows the row again for the next item.
        itemView.visibility = View.VISIBLE
        bindItemStatus(postedItem)
        binding.postedItemImg.load(postedItem.auctionImagesUrl)
        // The title is parsed as HTML in legacy mode so that markup in it renders instead of
        // showing as text.
        postedItem.title?.let { binding.productName.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        binding.price.text = postedItem.listItemCurrentPrice.getPrice()
        binding.stockNum.text = createSpannable("${postedItem.totalQuantity}", string(R.string.auc_posted_item_instock))
        // The sold count shows for any non-null type other than "bid"; a null type passes takeIf
        // as null, so the else branch hides the count too.
        postedItem.type.takeIf { it != "bid" }?.let {
            binding.soldNum.text = createSpannable("${postedItem.soldQuantity}", string(R.string.auc_posted_item_soldout))
            binding.soldNum.visibility = View.VISIBLE
        } ?: run {
            binding.soldNum.visibility = View.GONE
        }

        // The "more" button is only offered for listing type 0
        ECProductHelper.getListingType(postedItem.listingType, null).takeIf { it.toInt() == 0 }?.let {
            binding.ivPostedItemShowMore.visibility = View.VISIBLE
            // The listener is set again on each bind, so it carries this bind's item and position.
            binding.ivPostedItemShowMore.setOnClickListener {
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onButtonMoreClicked(binding.ivPostedItemShowMore, position, postedItem)
            }
        } ?: run {
            binding.ivPostedItemShowMore.visibility = View.GONE
        }

        // Only the promo text depends on the power pack flag; whether the promo is visible was
        // already set in bindItemStatus.
        val txt = if (FeatureControlUtils.isEnablePowerPack()) {
            string(R.string.auc_posted_item_list_get_free_ad_with_power_pack)
        } else {
            string(R.string.auc_posted_item_list_get_free_ad)
        }
        binding.postedItemEnrollFreeAdPromoTv.text = txt
        // The typeface is reset on every bind, so the promo always uses the default typeface
        // whatever state the recycled view had.
        binding.postedItemEnrollFreeAdPromoTv.setTypeface(Typeface.DEFAULT)
        // The lambda captures the bindData parameter, which is the same item stored in the field
        // at bind time.
        binding.postedItemEnrollFreeAdPromoTv.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            listener?.onEnrollFreeAdButtonClicked(postedItem)
        }
    }
}
