/*
 * A delegation-based RecyclerView adapter that lists special offers in a bottom sheet, after
 * joining several offer lists into one list at construction. onCreateViewHolder applies the
 * adapter configuration to each new holder. onBindViewHolder sets the holder's configuration data
 * before calling bind, which fills the tag head, sub-tag, title, deadline, gift thumbnails,
 * subtitle, promotion arrow and coupon button from the offer. Every position reports the same view
 * type, so every row uses SpecialOfferViewHolder. The coupon button's checked and clickable state
 * is set through syncAcquireButtonState, which bind calls for coupon offers.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetSpecialOfferBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpGiftWithPurchaseThumbnailLayout
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.replaceInParent
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

/**
 * The constructor lists are only read in init; later changes to them do not reach the adapter.
 */
internal class SpecialOfferAdapter(specialOfferLists: List<List<ItemPageSpecialOffer.SpecialOffer>>) : DelegationAdapter() {
    private val specialOffers: MutableList<ItemPageSpecialOffer.SpecialOffer> = mutableListOf()

    class SpecialOfferViewHolder(val binding: ShpListitemBottomSheetSpecialOfferBinding) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemBottomSheetSpecialOfferBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

        private val head: TextView = binding.head
        private val subHeadTag: TextView = binding.type
        private val title: TextView = binding.title
        private val subtitle: TextView = binding.subtitle
        private val deadline: TextView = binding.deadline
        private val checkPromotionPage: ImageView = binding.checkPromotionPage
        // The older acquire button takes the place the layout now gives the compose button.
        private val acquireCoupon: AppCompatCheckedTextView =
            binding.acquireCoupon.replaceInParent(AppCompatCheckedTextView(binding.root.context))
        private val giftThumbnailLayout : ShpGiftWithPurchaseThumbnailLayout = binding.giftThumbnailLayout

        // The coupon button starts in the not-received state until bind syncs it with a coupon
        // offer.
        init {
            syncAcquireButtonState(false)

            eventHub {
                setClickableViews(itemView, acquireCoupon)
            }
        }

        // A subtitleTextColorId of -1 means the offer has no colour of its own, so the theme's
        // shpTextPrimary is used. The id is passed to setTextColor as a colour value. A null offer
        // hides the subtitle.
        private fun setSpecialOfferTagSubtitle(offer: ItemPageSpecialOffer.SpecialOffer?) {
            if (offer != null) {
                val subtitleTextColor = if (offer.subtitleTextColorId != -1) {
                    offer.subtitleTextColorId
                } else {
                    itemView.context.styledAttrs.getColor(R.attr.shpTextPrimary)
                }

                subtitle.setTextColor(subtitleTextColor)
                subtitle.text = offer.subtitle
                subtitle.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.GONE
            }
        }

        fun bind(offer: ItemPageSpecialOffer.SpecialOffer?) {
            // A null offer hides the whole row and skips all the setup below.
            if (offer == null) {
                itemView.visibility = View.GONE
                return
            }

            val tagColor = offer.tagColorRes.color()
            // OUTLINE draws the text in the tag colour on an outline background, while FILL uses
            // the themed shpTextFourthAlt on a filled background. Both backgrounds are tinted with
            // the tag colour.
            val tagHeadTextColor = when (offer.tagHeadStyle) {
                ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE -> tagColor
                ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.FILL ->
                    itemView.context.styledAttrs.getColor(R.attr.shpTextFourthAlt)
            }
            val tagHeadDrawableRes = when (offer.tagHeadStyle) {
                ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE -> R.drawable.shp_special_offer_tag_outline_head
                ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.FILL -> R.drawable.shp_special_offer_tag_fill_head
            }
            val headBg = drawable(tagHeadDrawableRes, itemView.context)
            DrawableUtils.tintWithColor(headBg, tagColor)
            head.background = headBg
            head.text = offer.tagHead
            head.setTextColor(tagHeadTextColor)

            subHeadTag.visibility = if (!offer.tagType.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (subHeadTag.visibility == View.VISIBLE) {
                DrawableUtils.tintWithColor(subHeadTag.background, tagColor)
                subHeadTag.text = offer.tagType
                subHeadTag.setTextColor(Color.WHITE)
            }

            // The sub-tag's final visibility is decided here by isDualPromotion alone. When it is
            // true, the dual-promotion label and a new tinted fill background replace the tagType
            // text and background set in the block above.
            subHeadTag.visibility = if (offer.isDualPromotion) View.VISIBLE else View.GONE
            if (subHeadTag.visibility == View.VISIBLE) {
                val bg = drawable(R.drawable.shp_special_offer_tag_fill_head, subHeadTag.context)
                DrawableUtils.tintWithColor(bg, tagColor)
                subHeadTag.background = bg
                subHeadTag.text = string(R.string.shp_item_dual_promotion_label)
                subHeadTag.setTextColor(Color.WHITE)
            }

            title.text = offer.title

            deadline.text = offer.deadline
            deadline.visibility = if (offer.deadline.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Gift thumbnails appear only for gift-with-purchase offers that have at least one
            // image. Each image is mapped to ShpImageDimens with its url, width and height.
            if (offer is ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer && offer.giftImages.isNotEmpty()) {
                giftThumbnailLayout.setImageList(offer.giftImages.map { ShpImageDimens(it.url, it.width, it.height) })
                giftThumbnailLayout.visibility = View.VISIBLE
            } else {
                giftThumbnailLayout.visibility = View.GONE
            }

            // A null or empty subtitle hides the subtitle view.
            if (offer.subtitle.isNullOrEmpty()) {
                setSpecialOfferTagSubtitle(null)
            } else {
                setSpecialOfferTagSubtitle(offer)
            }

            checkPromotionPage.visibility = if (offer.needCheckPromotionPage()) View.VISIBLE else View.GONE
            // The row accepts clicks only when the promotion-page arrow is shown, which means only
            // when needCheckPromotionPage is true.
            itemView.isClickable = checkPromotionPage.visibility == View.VISIBLE

            if (offer.type == ItemPageSpecialOffer.SpecialOffer.Type.COUPON) {
                // The cast throws ClassCastException if an offer of type COUPON is not a
                // CouponOffer.
                val couponOffer = offer as ItemPageSpecialOffer.CouponOffer
                acquireCoupon.visibility = if (couponOffer.shouldShowActionButton) View.VISIBLE else View.GONE
                syncAcquireButtonState(couponOffer.isReceived)
            } else {
                acquireCoupon.visibility = View.GONE
            }
        }

        // A received coupon is checked, cannot be clicked and shows the acquired text. Otherwise
        // the button shows the acquire text and can be clicked. Line breaks are removed from the
        // string so the label shows on one line.
        fun syncAcquireButtonState(isReceived: Boolean) {
            acquireCoupon.isChecked = isReceived
            acquireCoupon.isClickable = !isReceived
            val text = if (isReceived) string(R.string.shp_coupon_acquired) else string(R.string.shp_coupon_acquire)
            acquireCoupon.text = text.replace("\n", "")
        }
    }

    init {
        // The lists are joined in order. Example: [[a, b], [c]] becomes [a, b, c], which fills
        // positions 0 to 2.
        specialOfferLists.forEach {
            specialOffers.addAll(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Negative positions return before any binding, including the superclass call.
        if (position <= -1) {
            return
        }
        super.onBindViewHolder(holder, position)

        if (holder is SpecialOfferViewHolder) {
            // The configuration data is set before bind. Data that is not a SpecialOffer becomes
            // null, and bind then hides the row.
            holder.configuration.data = getData(position) as? ItemPageSpecialOffer.SpecialOffer
            holder.bind(getData(position) as? ItemPageSpecialOffer.SpecialOffer)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = SpecialOfferViewHolder(parent)

        configuration.applyTo(holder)

        return holder
    }

    /**
     * getOrNull returns null instead of throwing for positions outside the list.
     */
    override fun getData(position: Int): Any? {
        return specialOffers.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return specialOffers.size
    }

    override fun getItemViewType(position: Int): Int {
        // the layout id doubles as the view type
        return R.layout.shp_listitem_bottom_sheet_special_offer
    }
}
