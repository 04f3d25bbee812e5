/*
 * Binds one seller listing into a RecyclerView row and forwards its clicks to an optional
 * listener. The adapter calls bindData, which stores the item, makes the row visible again and
 * then sets the status indicator. After that it fills in the image, title, price, stock and sold
 * counts, and wires up the more button and the free-ad promo. The status dot and text are shown
 * together, and in the branches that set them the free-ad promo is hidden. The promo is shown only
 * for a listing that is on shelf and still has stock. The row click set up in init reads the item
 * stored by bindData, so bindData must run before the row can be clicked.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPostedItemBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * When listener is null, every click handler in this holder does nothing.
 */
class AucPostedItemViewHolder(
    private val binding: AucListitemPostedItemBinding,
    private val listener: PostedItemViewHolderEventListener?
) : RecyclerView.ViewHolder(binding.root) {

    interface PostedItemViewHolderEventListener {
        fun onEnrollFreeAdButtonClicked(postedItem: AucSellerListingItem)
        fun onPostedItemClicked(position: Int, postedItem: AucSellerListingItem)
        fun onButtonMoreClicked(view: View, position: Int, postedItem: AucSellerListingItem)
    }

    /**
     * Set only in bindData. A row click before the first bind would read it uninitialized and
     * throw.
     */
    private lateinit var postedItem: AucSellerListingItem

    private val titleColor = color(R.color.auc_posted_item_title)
    /**
     * Lazy because it resolves a theme attribute through the root view's context, and it is first
     * needed in createSpannable.
     */
    private val textSecondaryColor: Int by lazy {
        binding.root.context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
    }
    /**
     * createSpannable uses the emphasized size for the count and the general size for the label
     * after it.
     */
    private val emphasizedTextSizeSpan = pixelOffset(R.dimen.text_size_16)
    private val generalTextSizeSpan = pixelOffset(R.dimen.text_size_12)

    private val greyCircleDrawable = drawable(R.drawable.auc_post_item_status_grey_circle)
    private val greenCircleDrawable = drawable(R.drawable.auc_post_item_status_green_circle)

    init {
        // Registered once per holder rather than on each bind. It reads absoluteAdapterPosition
        // when the click happens, so the position is current even after items move.
        itemView.getThrottle().setOnClickListener {
            listener?.onPostedItemClicked(absoluteAdapterPosition, postedItem)
        }
    }

    /**
     * Chooses a status from item.status. DELETE, END and CLOSE get a grey off-shelf label, NEW
     * gets green, CANCEL gets grey, and SHELVE depends on stock. Any other status hides the whole
     * row, which bindData undoes before calling this method.
     */
    private fun bindItemStatus(item: AucSellerListingItem) {
        when (item.status) {
            AucListingItemStatus.DELETE,
            AucListingItemStatus.END,
            AucListingItemStatus.CLOSE,
            -> {
                // 下架
                binding.postedItemStatusCircle.isVisible = true
                binding.postedItemStatusText.isVisible = true
                binding.postedItemEnrollFreeAdPromoTv.isVisible = false

                binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_offshelf)
            }
            AucListingItemStatus.NEW -> {
                // 即將上架
                binding.postedItemStatusCircle.isVisible = true
                binding.postedItemStatusText.isVisible = true
                binding.postedItemEnrollFreeAdPromoTv.isVisible = false

                binding.postedItemStatusCircle.setImageDrawable(greenCircleDrawable)
                // Gives the going-to label alone, or the label plus a line break and the formatted
                // date. The label appears alone when autoOnDateTime is missing or cannot be
                // parsed.
                binding.postedItemStatusText.text = buildString {
                    append(string(R.string.auc_posted_item_filter_goingto))

                    val dateTimeText = this@AucPostedItemViewHolder
                        .formatToDateText(item.listing.autoOnDateTime)

                    if (!dateTimeText.isNullOrEmpty()) {
                        append(System.lineSeparator())
                        append(dateTimeText)
                    }
                }
            }
            AucListingItemStatus.SHELVE -> {
                // 刊登中，檢查庫存
                if (item.quantity?.stock == 0) {
                    binding.postedItemStatusCircle.isVisible = true
                    binding.postedItemStatusText.isVisible = true
                    binding.postedItemEnrollFreeAdPromoTv.isVisible = false

                    binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                    binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_out_of_stock)
                } else {
                    binding.postedItemStatusCircle.isVisible = false
                    binding.postedItemStatusText.isVisible = false
                    binding.postedItemEnrollFreeAdPromoTv.isVisible = true
                }
            }
            AucListingItemStatus.CANCEL -> {
                // 違規
                binding.postedItemStatusCircle.isVisible = true
                binding.postedItemStatusText.isVisible = true
                binding.postedItemEnrollFreeAdPromoTv.isVisible = false

                binding.postedItemStatusCircle.setImageDrawable(greyCircleDrawable)
                binding.postedItemStatusText.setText(R.string.auc_posted_item_filter_illegal)
            }
            else -> this@AucPostedItemViewHolder.itemView.isVisible = false
        }
    }

    /**
     * Turns an ISO-8601 instant string into a year/month/day date in the device's time zone, so
     * the day can differ from the UTC day. Null or empty input returns null through the inline
     * runCatching, and a parse failure is caught and also gives null.
     */
    private fun formatToDateText(isoDateString: String?): String? {
        return runCatching {
            if (isoDateString.isNullOrEmpty()) {
                return null
            }
            val dateTime = Instant.parse(isoDateString)

            // The zone is required: an Instant has no calendar fields, so formatting without one
            // would throw, and runCatching would turn that into null.
            val formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd")
                .withZone(ZoneId.systemDefault())

            val formattedString = formatter.format(dateTime)

            formattedString
        }.getOrNull()
    }

    /**
     * Styles a count followed by its label. For number "5", the span range [0,1) gets the title
     * colour and emphasized size. The range from 1 to the end gets the thin font, the secondary
     * colour and the general size. Exclusive bounds keep text inserted at either edge unstyled.
     */
    private fun createSpannable(number: String, text: String): SpannableString {
        val numberLength = number.length
        val totalLength = numberLength + text.length
        val spannable = SpannableString(number + text)
        spannable.setSpan(TypefaceSpan("default"), 0, numberLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(titleColor),
            0,
            numberLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(emphasizedTextSizeSpan),
            0,
            numberLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            TypefaceSpan("sans-serif-thin"),
            numberLength,
            totalLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(textSecondaryColor),
            numberLength,
            totalLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(generalTextSizeSpan),
            numberLength,
            totalLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    private fun setupShowMoreButton(position: Int, postedItem: AucSellerListingItem) {
        // 三個點
        binding.ivPostedItemShowMore.isVisible = true
        // The listener is replaced on every bind and captures the bind-time position. Unlike the
        // row click, it can report a stale position if items move without a rebind.
        binding.ivPostedItemShowMore.getThrottle().setOnClickListener {
            listener?.onButtonMoreClicked(binding.ivPostedItemShowMore, position, postedItem)
        }
    }

    fun bindData(postedItem: AucSellerListingItem, position: Int) {
        this.postedItem = postedItem

        // bindItemStatus hides the whole row for statuses it does not handle, so a recycled holder
        // must be made visible again here, before that call, or a later valid item would stay
        // hidden.
        itemView.isVisible = true
        bindItemStatus(postedItem)

        binding.postedItemImg.load(postedItem.getAuctionImagesUrl())
        binding.productName.text = postedItem.title.decodeHtmlText()
        // A multiple price shows "min - max". Otherwise a BID listing shows its current bid and
        // any other type shows its selling price, with 0.0 used when the value is missing.
        binding.price.text = if (postedItem.price.isMultiplePrice()) {
            "${postedItem.minSellingPrice.price()} - ${postedItem.maxSellingPrice.price()}"
        } else {
            val priceValue = if (postedItem.type == AucListingType.BID) {
                // 如果是競標商品，需要用現價
                postedItem.bid?.price?.current?.toDouble() ?: 0.0
            } else {
                postedItem.price.selling?.toDouble() ?: 0.0
            }
            // The empty string covers the case where price() returns null.
            priceValue.price() ?: ""
        }
        // A missing quantity or stock is shown as 0 in stock.
        binding.stockNum.text = createSpannable(
            (postedItem.quantity?.stock ?: 0).toString(),
            string(R.string.auc_posted_item_instock)
        )

        // The sold count is shown only when the type is known and is not BID. A null type hides
        // it, like a BID listing.
        if (postedItem.type != null && postedItem.type != AucListingType.BID) {
            binding.soldNum.isVisible = true
            binding.soldNum.text = createSpannable(
                (postedItem.quantity?.sold ?: 0).toString(),
                string(R.string.auc_posted_item_soldout)
            )
        } else {
            binding.soldNum.isVisible = false
        }

        setupShowMoreButton(position, postedItem)

        // Text, typeface and click handler are reset on every bind, so the promo always refers to
        // the item bound last. Its visibility was already set by bindItemStatus.
        binding.postedItemEnrollFreeAdPromoTv.apply {
            text = string(R.string.auc_posted_item_list_get_free_ad_with_power_pack)
            typeface = Typeface.DEFAULT
            getThrottle().setOnClickListener {
                listener?.onEnrollFreeAdButtonClicked(postedItem)
            }
        }
    }
}
