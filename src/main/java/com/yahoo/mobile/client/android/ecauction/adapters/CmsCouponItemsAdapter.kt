/*
 * Displays a list of CmsCouponItem values as two kinds of rows: coupon rows, which show discount
 * text, a product image, an optional tag and prices, and a see-all row. The adapter picks a view
 * type for each item, inflates the matching layout and passes eventListener to each holder when it
 * is created. Each holder stores the item it last bound, so click listeners set once in init
 * report that item's URLs, listing id and title. A click is dropped when isFastClick returns true.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils.isFastClick
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsCouponDelegate
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

/**
 * areItemsTheSame compares references, so a new list holding equal but distinct objects is diffed
 * as removals plus inserts, not as unchanged items.
 */
class CmsCouponItemsAdapter : AucBaseRecyclerListAdapter<CmsCouponItem, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<CmsCouponItem>() {
        override fun areItemsTheSame(oldItem: CmsCouponItem, newItem: CmsCouponItem): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: CmsCouponItem, newItem: CmsCouponItem): Boolean {
            return oldItem == newItem
        }
    }) {

    companion object {
        private const val TYPE_COUPON = 0
        private const val TYPE_MORE = 1
    }

    // This is read only in onCreateViewHolder, so it must be set before rows are created; holders
    // created earlier keep whatever value it had then.
    var eventListener: LandingPageCmsCouponDelegate.EventListener? = null

    // The when has no else, so CmsCouponItem must have exactly these two subtypes here, and a new
    // subtype needs a branch.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CmsCouponItem.Coupon -> TYPE_COUPON
            is CmsCouponItem.More -> TYPE_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val couponItem = getItem(position)
        // The casts rely on getItemViewType and onCreateViewHolder pairing each subtype with its
        // holder class.
        when (couponItem) {
            is CmsCouponItem.Coupon -> {
                (holder as CouponItemViewHolder).bindData(couponItem)
            }
            is CmsCouponItem.More -> {
                (holder as MoreItemViewHolder).bindData(couponItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_COUPON -> {
                val view = R.layout.auc_landing_page_cms_coupon_items_item.inflate(parent)
                CouponItemViewHolder(view, eventListener)
            }
            else -> {
                val view = R.layout.auc_recycler_view_see_all.inflate(parent)
                MoreItemViewHolder(view, eventListener)
            }
        }
    }

    class MoreItemViewHolder(itemView: View, listener: LandingPageCmsCouponDelegate.EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        private val seeAllTv = itemView.findViewById<TextView>(R.id.see_all)
        /**
         * This is lateinit, so the row must be bound before a click reads it.
         */
        private lateinit var eventUrl: String

        init {
            seeAllTv.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onSeeAllButtonClicked(eventUrl)
            }
        }

        fun bindData(coupon: CmsCouponItem.More) {
            seeAllTv.text = coupon.buttonText
            // The link url is replaced on every bind, so a recycled holder sends the current
            // item's link
            eventUrl = coupon.linkUrl
        }
    }

    class CouponItemViewHolder(itemView: View, listener: LandingPageCmsCouponDelegate.EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Replaced on every bind; the click listeners read it at click time, so they act on the
         * current item rather than the one bound when the holder was created.
         */
        private lateinit var coupon: CmsCouponItem.Coupon
        private val couponInfoContainer = itemView.findViewById<ViewGroup>(R.id.ll_discount_info_container)
        private val couponDiscountDescTv = itemView.findViewById<TextView>(R.id.tv_coupon_discount_desc)
        private val couponInfoButton = itemView.findViewById<CapsuleButton>(R.id.capsule_btn_coupon_info)

        private val productTitleTv = itemView.findViewById<TextView>(R.id.tv_product_title)
        private val productIv = itemView.findViewById<UriImageView>(R.id.iv_product_image)
        private val tag = itemView.findViewById<Tag>(R.id.tag)
        private val productCurrentPriceTv = itemView.findViewById<TextView>(R.id.tv_product_current_price)
        private val productMarketPriceTv = itemView.findViewById<TextView>(R.id.tv_product_market_price)

        /**
         * One builder per holder is reused across binds and cleared at the start of each bind.
         */
        private val discountDescBuilder by lazy {
            SpannableStringBuilder()
        }
        /**
         * Style, size and colours are set once. Each bind only changes the text before calling
         * build.
         */
        private val tagSpecBuilder by lazy {
            Tag.SpecBuilder(itemView.context)
                .setStyle(Tag.TagStyle.STYLE_FILLED)
                .setSize(Tag.TagSize.SIZE_SMALL)
                .setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.yahoo.mobile.client.android.ecauction.core.R.color.text_main
                    )
                )
                .setFilledColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.yahoo.mobile.client.android.ecauction.core.R.color.auc_yellow
                    )
                )
        }

        init {
            couponInfoButton.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }

                listener?.onCouponInfoClicked(coupon.discountEventUrl)
            }

            couponInfoContainer.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }

                listener?.onCouponInfoClicked(coupon.discountEventUrl)
            }

            productIv.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being removed
                // when it is clicked.
                listener?.onProductInfoClicked(coupon.listingId, coupon.title, adapterPosition)
            }

            itemView.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onProductInfoClicked(coupon.listingId, coupon.title, adapterPosition)
            }
        }

        fun bindData(coupon: CmsCouponItem.Coupon) {
            this.coupon = coupon

            discountDescBuilder.clear()
            discountDescBuilder.append(coupon.discountDescSubText)
            // The bold span covers only the sub text. It is INCLUSIVE_EXCLUSIVE, so the separator
            // and description appended after it are not bold.
            discountDescBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                discountDescBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            discountDescBuilder.append(System.lineSeparator())
            discountDescBuilder.append(coupon.discountDescText)
            // The 12 dp size starts at the sub text's length, so it covers the line separator and
            // the description. For example, with sub text "100" (length 3), bold covers [0,3) and
            // the size span covers [3,end).
            discountDescBuilder.setSpan(
                AbsoluteSizeSpan(12, true),
                coupon.discountDescSubText.length,
                discountDescBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            couponDiscountDescTv.text = discountDescBuilder

            productIv.loadUri(coupon.imageUrl)

            // Visibility is set in both branches because a recycled row may still show the
            // previous item's tag.
            if (coupon.tag.isNullOrEmpty()) {
                tag.visibility = View.GONE
            } else {
                //Note: only display the first 3 characters of tag
                val tagString = coupon.tag!!.take(3)
                val tagSpec = tagSpecBuilder
                    .setText(tagString)
                    .build()
                tag.setSpec(tagSpec)
                tag.visibility = View.VISIBLE
            }

            productTitleTv.text = coupon.title
            productCurrentPriceTv.text = coupon.currentPrice.getPrice()
            // Hiding the view in the else branch stops a recycled row from showing an earlier
            // item's market price.
            if (coupon.hasMarketPrice) {
                productMarketPriceTv.text = coupon.marketPrice.getPrice()
                productMarketPriceTv.visibility = View.VISIBLE
            } else {
                productMarketPriceTv.visibility = View.GONE
            }
        }
    }
}
