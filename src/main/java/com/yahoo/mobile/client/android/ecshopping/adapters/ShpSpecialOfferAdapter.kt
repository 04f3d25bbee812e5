/*
 * Flattens several lists of special offers into one RecyclerView list and draws each offer as a
 * row with a tinted tag head, texts, optional gift thumbnails, promotion tips and a Compose button
 * for claiming coupons. The adapter copies every inner list, in order, into its own list when it
 * is built. Binding first runs the delegation base class, then stores the offer in the holder's
 * configuration, then calls the view holder's bind. The suspend callback given to the adapter is
 * passed to every view holder, and its Boolean result becomes the coupon button's received state.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpAcquireCouponButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetSpecialOfferBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.launch

/**
 * Has one view type and no diffing, so the rows are fixed by the lists passed in at construction.
 */
class ShpSpecialOfferAdapter(specialOfferLists: List<List<ShpItemPageSpecialOffer.SpecialOffer>>, private val onClickAcquireCouponButton: suspend (ShpItemPageSpecialOffer.CouponOffer) -> Boolean) : ShpDelegationAdapter() {
    /**
     * Flattened offers in input order, and the single source for getData and getItemCount.
     */
    private val specialOffers = mutableListOf<ShpItemPageSpecialOffer.SpecialOffer>()
    /**
     * Returns null rather than throwing for a position outside the list.
     */
    override fun getData(position: Int): Any? = specialOffers.getOrNull(position)

    init {
        // Example: lists [[a, b], [c]] become [a, b, c], giving an item count of 3.
        specialOfferLists.forEach { specialOffers.addAll(it) }
    }

    override fun getItemCount(): Int = specialOffers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips negative positions such as RecyclerView.NO_POSITION (-1) before the base class or
        // the holder touches them.
        if (position <= -1) return
        super.onBindViewHolder(holder, position)
        if (holder is SpecialOfferViewHolder) {
            val specialOffer = getData(position) as? ShpItemPageSpecialOffer.SpecialOffer
            // The configuration data is replaced on every bind, so a recycled holder does not
            // carry the previous row's offer.
            holder.getConfiguration().data = specialOffer
            holder.bind(specialOffer)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SpecialOfferViewHolder(parent = parent, onClickAcquireCouponButton = onClickAcquireCouponButton).apply {
            // Each new holder gets the adapter's configuration once, at creation.
            this@ShpSpecialOfferAdapter.configuration.applyTo(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position uses the same layout id as its view type, so all rows share one holder
        // type.
        return R.layout.shp_listitem_bottom_sheet_special_offer
    }

    /**
     * Caches the binding's child views and resolves theme colors lazily on first bind.
     */
    class SpecialOfferViewHolder(
        val binding: ShpListitemBottomSheetSpecialOfferBinding,
        private val onClickAcquireCouponButton: suspend (ShpItemPageSpecialOffer.CouponOffer) -> Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself.
         */
        constructor(parent: ViewGroup, onClickAcquireCouponButton: suspend (ShpItemPageSpecialOffer.CouponOffer) -> Boolean) : this(
            binding = ShpListitemBottomSheetSpecialOfferBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onClickAcquireCouponButton = onClickAcquireCouponButton
        )

        private val head = binding.head
        private val subHeadTag = binding.type
        private val title = binding.title
        private val subtitle = binding.subtitle
        private val deadline = binding.deadline
        private val checkPromotionPage = binding.checkPromotionPage
        private val giftThumbnailLayout = binding.giftThumbnailLayout
        private val additionalInfoTextView = binding.bottomSheetSpecialOfferAdditionalInfo
        /**
         * Resolved on first access from the row's context, so the theme lookup runs once per
         * holder.
         */
        private val styledAttrs: StyledAttrs by lazy {
            itemView.context.getStyledAttrs()
        }

        init {
            // The whole row is registered as clickable here; bind later turns isClickable on or
            // off per offer.
            eventHub {
                setClickableViews(
                    itemView
                )
            }
        }

        /**
         * Fallback colors used when an offer has no tint of its own; tagTextColor and
         * subTagBgColor both read shpTagPrimary.
         */
        private val tagBgColor by lazy { styledAttrs.getColor(R.attr.shpTagSecondaryBg) }
        private val tagTextColor by lazy { styledAttrs.getColor(R.attr.shpTagPrimary) }
        private val subTagBgColor by lazy { styledAttrs.getColor(R.attr.shpTagPrimary) }
        private val subTagTextColor by lazy { styledAttrs.getColor(R.attr.shpTextFourth) }

        private fun bindAcquireCouponButton(
            composeView: ComposeView,
            specialOffer: ShpItemPageSpecialOffer.SpecialOffer
        ) {
            // Only COUPON offers get a button; every other type hides the ComposeView.
            when (specialOffer.type) {
                ShpItemPageSpecialOffer.SpecialOffer.Type.COUPON -> {
                    // A COUPON-typed offer that is not a CouponOffer would throw here.
                    val couponOffer = specialOffer as ShpItemPageSpecialOffer.CouponOffer
                    composeView.isVisible = couponOffer.shouldShowActionButton
                    composeView.setContent {
                        val coroutineScope = rememberCoroutineScope()
                        // Keyed on the offer, so the state resets when the holder is rebound to a
                        // different coupon.
                        val isReceived = remember(couponOffer) {
                            mutableStateOf(couponOffer.isReceived)
                        }
                        ShpTheme {
                            val modifier = Modifier.padding(vertical = 1.dp)
                            // Once the acquire limit is exceeded, the button is shown checked and
                            // disabled, with no click handler.
                            if (couponOffer.isAcquireLimitedExceeded) {
                                ShpAcquireCouponButton(
                                    modifier = modifier,
                                    isChecked = true,
                                    isEnabled = false
                                )
                            } else {
                                ShpAcquireCouponButton(
                                    modifier = modifier,
                                    isChecked = isReceived.value,
                                    isEnabled = !isReceived.value,
                                    onClick = {
                                        coroutineScope.launch {
                                            // The callback's result becomes the state: true checks
                                            // and disables the button, false leaves it enabled so
                                            // the user can try again.
                                            isReceived.value = onClickAcquireCouponButton(couponOffer)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                else -> {
                    composeView.isVisible = false
                }
            }
        }

        /**
         * Written for a nullable receiver so that a null receiver hides the subtitle view.
         */
        private fun ShpItemPageSpecialOffer.SpecialOffer?.setSpecialOfferTagSubtitle() {
            if (this != null) {
                // -1 means no color was set and the theme's primary text color is used; any other
                // value is passed straight to setTextColor as a color int.
                val subtitleColor = if (this.subtitleTextColorId == -1) {
                    itemView.context.getStyledAttrs().getColor(R.attr.shpTextPrimary)
                } else {
                    this.subtitleTextColorId
                }
                this@SpecialOfferViewHolder.subtitle.setTextColor(subtitleColor)
                this@SpecialOfferViewHolder.subtitle.text = this.subtitle
                this@SpecialOfferViewHolder.subtitle.isVisible = true
            } else {
                this@SpecialOfferViewHolder.subtitle.isVisible = false
            }
        }

        fun bind(specialOffer: ShpItemPageSpecialOffer.SpecialOffer?) {
            // A null offer hides the whole row and skips all other binding.
            if (specialOffer == null) {
                itemView.isVisible = false
                return
            }
            // Per-offer tints take priority over the theme defaults resolved above.
            val itemBgColor = specialOffer.tagTextTint ?: tagTextColor
            val headBgColor = specialOffer.tagBgTint ?: tagBgColor
            // This when covers both TagHeadStyle values and yields a drawable resource id, which
            // is then turned into a Drawable for tinting.
            val headDrawable = when (specialOffer.tagHeadStyle) {
                ShpItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE -> {
                    R.drawable.shp_special_offer_tag_outline_head
                }
                ShpItemPageSpecialOffer.SpecialOffer.TagHeadStyle.FILL -> {
                    R.drawable.shp_special_offer_tag_fill_head
                }
            }.drawable(itemView.context)
            ShpDrawableUtils.tintWithColor(headDrawable, headBgColor)
            head.background = headDrawable
            head.text = specialOffer.tagHead
            head.setTextColor(itemBgColor)
            // An empty tagType counts as absent, so the sub tag is hidden for both null and "".
            val tagType = specialOffer.tagType?.ifEmpty { null }
            if (tagType != null) {
                subHeadTag.isVisible = true
                val subTagHeadBgColor = specialOffer.subTagBgTint ?: subTagBgColor
                val subTagDrawable = R.drawable.shp_special_offer_tag_fill_head.drawable(subHeadTag.context)
                ShpDrawableUtils.tintWithColor(subTagDrawable, subTagHeadBgColor)
                subHeadTag.background = subTagDrawable
                subHeadTag.text = tagType
                subHeadTag.setTextColor(subTagTextColor)
            } else subHeadTag.isVisible = false

            title.text = specialOffer.title
            deadline.text = specialOffer.deadline
            // The deadline is shown only when it is non-null and non-empty.
            deadline.isVisible = specialOffer.deadline.isNullOrEmpty().not()
            // Thumbnails appear only for gift-with-purchase offers that have at least one image.
            if (specialOffer is ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer && specialOffer.giftImages.isNotEmpty()) {
                giftThumbnailLayout.run {
                    setImageList(specialOffer.giftImages)
                    isVisible = true
                }
            } else {
                giftThumbnailLayout.isVisible = false
            }

            // A null or empty subtitle goes through the null receiver, which hides the view.
            if (specialOffer.subtitle.isNullOrEmpty().not()) {
                specialOffer.setSpecialOfferTagSubtitle()
            } else {
                null.setSpecialOfferTagSubtitle()
            }
            checkPromotionPage.isVisible = specialOffer.needCheckPromotionPage()
            // The row responds to clicks only when the promotion-page indicator is shown.
            itemView.isClickable = checkPromotionPage.isVisible
            val composeView = binding.acquireCoupon
            bindAcquireCouponButton(composeView, specialOffer)
            // Tips are hidden first so that a recycled holder showing a non-promotion offer does
            // not keep the previous row's tips.
            additionalInfoTextView.isVisible = false
            (specialOffer as? ShpItemPageSpecialOffer.PromotionOffer)?.let {
                // Show the promotion tips for offers with several rules or for nth item reduced percentage promotions
                if (it.ruleCounts <= 1 && it.promotionType != ShpPromotionRuleType.NTH_ITEM_REDUCED_PERCENTAGE) {
                    // Example: ruleCounts 1 with a type other than NTH_ITEM_REDUCED_PERCENTAGE
                    // hides the tips, while ruleCounts 2, or that type with any rule count, shows
                    // promotionTips.
                    additionalInfoTextView.isVisible = false
                } else {
                    additionalInfoTextView.text = it.promotionTips
                    additionalInfoTextView.isVisible = true
                }
            }
        }
    }
}
