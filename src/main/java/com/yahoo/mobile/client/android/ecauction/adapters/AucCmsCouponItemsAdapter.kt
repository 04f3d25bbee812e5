/*
 * Shows a horizontal-style list of landing-page coupon cards followed by an optional "see all"
 * entry, choosing one of two layouts per item by its subtype. The adapter maps each item to a view
 * type, inflates the matching layout and hands the shared event listener to each new holder.
 * Holders wire their throttled click handlers once, in init, and read the most recently bound item
 * when a click fires, so bindData must run before any click. Coupon cards build a two-part styled
 * discount text, an optional tag and optional market price on every bind.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsCouponDelegate
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

/**
 * Adapter for landing page coupons item.
 */
class AucCmsCouponItemsAdapter : AucBaseRecyclerListAdapter<CmsCouponItem, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<CmsCouponItem>() {
        /**
         * Identity comparison: a fresh list with equal but newly created items is treated as
         * removals plus inserts rather than as the same items.
         */
        override fun areItemsTheSame(oldItem: CmsCouponItem, newItem: CmsCouponItem) = oldItem === newItem
        /**
         * Relies on the item's equals, so data-class style equality decides whether a row is
         * rebound.
         */
        override fun areContentsTheSame(oldItem: CmsCouponItem, newItem: CmsCouponItem) = oldItem == newItem
    }
) {
    companion object {
        private const val TYPE_COUPON = 0
        private const val TYPE_MORE = 1
    }

    // Read only in onCreateViewHolder, so holders created before this is set keep a null listener
    // and ignore clicks.
    var eventListener: LandingPageCmsCouponDelegate.EventListener? = null

    // The when has no else, so CmsCouponItem must have exactly these two subtypes for it to
    // compile as an expression.
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is CmsCouponItem.Coupon -> TYPE_COUPON
        is CmsCouponItem.More -> TYPE_MORE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is CmsCouponItem.Coupon) {
            (holder as CouponItemViewHolder).bindData(item)
        } else if (item is CmsCouponItem.More) {
            (holder as MoreItemViewHolder).bindData(item)
        }
    }

    // Any view type other than TYPE_COUPON falls through to the see-all layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_COUPON) {
            val couponItemView = R.layout.auc_landing_page_cms_coupon_items_item.inflate(parent)
            CouponItemViewHolder(couponItemView, eventListener)
        } else {
            val moreItemView = R.layout.auc_recycler_view_see_all.inflate(parent)
            MoreItemViewHolder(moreItemView, eventListener)
        }
    }

    class CouponItemViewHolder(
        itemView: View,
        listener: LandingPageCmsCouponDelegate.EventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in bindData; the click handlers read it, so a click before the first bind would fail
         * on the uninitialized property.
         */
        private lateinit var coupon: CmsCouponItem.Coupon

        private val couponInfoContainer = itemView.findViewById<ViewGroup>(R.id.ll_discount_info_container)
        private val couponDiscountDescTv = itemView.findViewById<TextView>(R.id.tv_coupon_discount_desc)
        private val couponInfoButton = itemView.findViewById<CapsuleButton>(R.id.capsule_btn_coupon_info)

        private val productTitleTv = itemView.findViewById<TextView>(R.id.tv_product_title)
        private val productIv = itemView.findViewById<ECSuperImageView>(R.id.iv_product_image)
        private val tag = itemView.findViewById<Tag>(R.id.tag)
        private val productCurrentPriceTv = itemView.findViewById<TextView>(R.id.tv_product_current_price)
        private val productMarketPriceTv = itemView.findViewById<TextView>(R.id.tv_product_market_price)

        /**
         * One builder per holder, cleared and refilled on each bind instead of allocating new
         * text.
         */
        private val discountDescBuilder by lazy {
            SpannableStringBuilder()
        }

        /**
         * Shared spec builder; only the text changes per bind, the style and colours stay fixed.
         */
        private val tagSpecBuilder: Tag.SpecBuilder by lazy {
            Tag.SpecBuilder(itemView.context)
                .setStyle(Tag.TagStyle.STYLE_FILLED)
                .setSize(Tag.TagSize.SIZE_SMALL)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.text_main))
                .setFilledColor(ContextCompat.getColor(itemView.context, R.color.auc_yellow))
        }

        init {
            couponInfoButton.throttle.setOnClickListener {
                listener?.onCouponInfoClicked(coupon.discountEventUrl)
            }
            couponInfoContainer.throttle.setOnClickListener {
                listener?.onCouponInfoClicked(coupon.discountEventUrl)
            }
            productIv.throttle.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it reflects the item's current
                // position rather than the one at bind.
                listener?.onProductInfoClicked(coupon.listingId, coupon.title, bindingAdapterPosition)
            }
            itemView.throttle.setOnClickListener {
                listener?.onProductInfoClicked(coupon.listingId, coupon.title, bindingAdapterPosition)
            }
        }

        fun bindData(coupon: CmsCouponItem.Coupon) {
            this.coupon = coupon

            // Bold sub text on the first line, smaller description text below it
            discountDescBuilder.clear()
            discountDescBuilder.append(coupon.discountDescSubText)
            // INCLUSIVE_EXCLUSIVE keeps later appends at the end out of the bold range, so the
            // separator and description stay regular weight.
            discountDescBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, discountDescBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            discountDescBuilder.append(System.lineSeparator())
            discountDescBuilder.append(coupon.discountDescText)
            // The size span starts at the sub text's length, so it also covers the separator; with
            // sub text "10% off" (length 7), indices 7 to the end are 12sp.
            discountDescBuilder.setSpan(
                AbsoluteSizeSpan(12, true),
                coupon.discountDescSubText.length,
                discountDescBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            couponDiscountDescTv.text = discountDescBuilder

            productIv.load(coupon.imageUrl)

            // Hiding the tag on empty input matters for recycled holders, which would otherwise
            // still show the previous item's tag.
            if (coupon.tag.isNullOrEmpty()) {
                tag.visibility = View.GONE
            } else {
                // take(3) keeps at most the first three characters, e.g. "Hot Deal" becomes "Hot".
                val tagSpec = tagSpecBuilder
                    .setText(coupon.tag.take(3))
                    .build()
                tag.spec = tagSpec
                tag.visibility = View.VISIBLE
            }

            productTitleTv.text = coupon.title
            productCurrentPriceTv.text = coupon.currentPrice.price()

            if (coupon.hasMarketPrice) {
                productMarketPriceTv.text = coupon.marketPrice.price()
                productMarketPriceTv.visibility = View.VISIBLE
            } else {
                // Hidden explicitly so a recycled holder does not show the market price of an
                // earlier coupon.
                productMarketPriceTv.visibility = View.GONE
            }
        }
    }

    class MoreItemViewHolder(
        itemView: View,
        listener: LandingPageCmsCouponDelegate.EventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val seeAllTv = itemView.findViewById<TextView>(R.id.see_all)
        /**
         * Read by the see-all click handler, so it must be set by bindData before the button is
         * tapped.
         */
        private lateinit var eventUrl: String

        init {
            seeAllTv.throttle.setOnClickListener {
                listener?.onSeeAllButtonClicked(eventUrl)
            }
        }

        fun bindData(coupon: CmsCouponItem.More) {
            seeAllTv.text = coupon.buttonText
            // eventUrl is replaced on every bind, so a recycled holder sends the current item's
            // link along with the updated button text.
            if ((::eventUrl.isInitialized)) {
                eventUrl = coupon.linkUrl
            } else {
                eventUrl = coupon.linkUrl
            }
        }
    }
}
