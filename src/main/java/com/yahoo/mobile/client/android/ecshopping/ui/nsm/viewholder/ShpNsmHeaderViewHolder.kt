/*
 * Fills the header row of a promotion list with a product's title, its price with the market price
 * struck through, delivery text, a detail link and a coupon-conflict notice, then loads coupon
 * data in the background. bind sets the static parts and calls the one-argument
 * showRelatePromotionContainer. That method runs a coroutine in the view's lifecycle scope,
 * waiting for the view to attach if it has not yet. It fetches the coupon list for promotionId on
 * the IO dispatcher. On success, setupCouponAtInfoHeader runs and then setUpPromotionAtInfoHeader;
 * either can reveal the divider and the related-promotion block through the no-argument overload.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpNsmInfoHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmListListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpCouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.function.Consumer
import java.util.function.Predicate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps promotionId as the key for the coupon fetch, and listener to report clicks on the detail,
 * coupon and promotion views.
 */
class ShpNsmHeaderViewHolder(
    binding: ShpNsmInfoHeaderBinding,
    private val promotionId: String,
    private val listener: ShpNsmListListener
) : RecyclerView.ViewHolder(binding.root) {

    private val bannerView = binding.nsmInfoBanner

    private val titleView = binding.title

    private val priceView = binding.currentMarketPrice

    private val deliveryView = binding.deliveryText

    private val detailView = binding.detail

    private val dividerView = binding.divider

    /**
     * Root of the included related-promotion layout; only the no-argument
     * showRelatePromotionContainer makes it visible.
     */
    private val relatePromotionView = binding.relatePromotion.root

    /**
     * This view and the four below belong to that included layout and are switched visible
     * individually once data shows there is something to display.
     */
    private val couponConflictMsgView = binding.relatePromotion.listitemCouponConflictMsg

    private val couponTagView = binding.relatePromotion.listitemCouponTag

    private val couponDescriptionView = binding.relatePromotion.listitemBtnCouponDesc

    private val promotionTagView = binding.relatePromotion.listitemPromotionTag

    private val promotionDescriptionView = binding.relatePromotion.listitemBtnPromotionDesc

    /**
     * Inflates with attachToParent false, because RecyclerView adds the item view to the parent
     * itself.
     */
    constructor(parent: ViewGroup, promotionId: String, listener: ShpNsmListListener) : this(
        ShpNsmInfoHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        promotionId,
        listener
    )

    /**
     * Joins the two prices with two spaces and strikes through only the market part. For "80" and
     * "100" the text is "80  100", length 7, so the span covers 7 - 3 = 4 to 7, which is exactly
     * "100".
     */
    private fun getInLineCurrentMarketPrice(currentPrice: String, marketPrice: String): CharSequence {
        val priceLabelSpannable: Spannable
        val str = SpannableStringBuilder(currentPrice)
        str.append("  ")
        str.append(marketPrice)
        priceLabelSpannable = str
        priceLabelSpannable.setSpan(
            StrikethroughSpan(),
            priceLabelSpannable.length - marketPrice.length,
            priceLabelSpannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return priceLabelSpannable
    }

    /**
     * Acts only when the product reports a promotion and coupon data arrived. It takes the first
     * promotion whose type is null or anything other than 4 and shows its title; if none
     * qualifies, nothing changes. Tapping the title hands the whole coupon list to the listener.
     */
    internal fun setUpPromotionAtInfoHeader(
        info: ShpProduct?,
        couponInfo: ShpProductCouponList?
    ) {
        info?.let {
            if (it.hasPromotion() && couponInfo != null) {
                info.promotions?.stream()
                    ?.filter(
                        Predicate { promotion: ShpProductPromotion ->
                            promotion.type == null ||
                                    promotion.type != 4
                        }
                    )
                    ?.findFirst()
                    ?.ifPresent(
                        Consumer {
                            showRelatePromotionContainer()
                            promotionTagView.visibility = View.VISIBLE
                            promotionDescriptionView.visibility = View.VISIBLE
                            promotionDescriptionView.text =
                                it.title
                            promotionDescriptionView.setOnClickListener {
                                listener.onPromotionViewClicked(
                                    couponInfo
                                )
                            }
                        }
                    )
            }
        }
    }

    /**
     * Shows the coupon row only for a non-null list with a non-empty default coupon list,
     * describing the coupon with the largest discount in it.
     */
    internal fun setupCouponAtInfoHeader(couponInfo: ShpProductCouponList?) {
        if (couponInfo != null && !couponInfo.defaultCouponList.isNullOrEmpty()) {
            showRelatePromotionContainer()
            couponTagView.visibility = View.VISIBLE
            couponDescriptionView.visibility = View.VISIBLE
            // With no max-discount coupon this returns after the tag and description were made
            // visible, so no text or click listener is set.
            val shpCoupon = couponInfo.maxDiscountCouponFromDefaultCouponList ?: return

            // The formatted amount goes into a percentage or fixed-amount template chosen by the
            // discount rule type; for any other type or a null rule, the description keeps its
            // layout text.
            val amount = ShpCouponDisplayUtils.getDiscountDisplayText(
                ECSuperEnvironment.context,
                shpCoupon
            )
            shpCoupon.discountRule?.let {
                when (it.type) {
                    ShpCoupon.DiscountRuleType.PERCENTAGE_BASED -> {
                        couponDescriptionView.text = string(
                            R.string.shp_product_item_coupon_detail_percentage,
                            amount
                        )
                    }

                    ShpCoupon.DiscountRuleType.FIXED_BASED -> {
                        couponDescriptionView.text = string(
                            R.string.shp_product_item_coupon_detail_fixed,
                            amount
                        )
                    }

                    else -> {
                        // Not check other types.
                    }
                }
            }
            // Uses the same callback as the promotion row and passes the full coupon list.
            couponDescriptionView.setOnClickListener { listener.onPromotionViewClicked(couponInfo) }
        }
    }

    /**
     * The lifecycle owner is looked up through the view tree, which only resolves once the view is
     * attached, so an unattached view defers the fetch to its first attach. If no owner is found,
     * no request is made.
     */
    private fun showRelatePromotionContainer(
        info: ShpProduct?
    ) {
        if (ViewCompat.isAttachedToWindow(itemView)) {
            itemView.findViewTreeLifecycleOwner()
                ?.lifecycleScope
                ?.launch {
                    // Any failure of the request is swallowed, so the coupon and promotion rows
                    // stay hidden. Results are applied back on the lifecycle scope's main
                    // dispatcher, coupons before promotions.
                    runCatching {
                        withContext(Dispatchers.IO) {
                            ShpShoppingClient.getInstance()
                                .getCouponsByProduct(promotionId, "SEARCH")
                        }
                    }.onSuccess {
                        setupCouponAtInfoHeader(it)
                        setUpPromotionAtInfoHeader(info, it)
                    }
                }
        } else {
            // The listener removes itself on the first attach, so each registration triggers at
            // most one fetch.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    itemView.removeOnAttachStateChangeListener(this)
                    itemView.findViewTreeLifecycleOwner()
                        ?.lifecycleScope
                        ?.launch {
                            runCatching {
                                withContext(Dispatchers.IO) {
                                    ShpShoppingClient.getInstance()
                                        .getCouponsByProduct(promotionId, "SEARCH")
                                }
                            }.onSuccess {
                                setupCouponAtInfoHeader(it)
                                setUpPromotionAtInfoHeader(info, it)
                            }
                        }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    /**
     * A null product leaves the views as they were. Every non-null bind starts a new coupon fetch.
     */
    fun bind(info: ShpProduct?) {
        if (info == null) {
            return
        }
        bannerView.visibility = View.VISIBLE
        titleView.text = info.title
        priceView.text = getInLineCurrentMarketPrice(
            ShpStringUtils.getPrice(info.currentPrice),
            ShpStringUtils.getPrice(info.marketPrice)
        )
        if (info.shippingTimeRule != null) {
            val s = ShpStringUtils.getDeliveryInfoString(
                ECSuperEnvironment.context,
                info.shippingTimeRule
            )
            // Delivery text appears only when the shipping rule yields a non-empty string;
            // otherwise the view keeps its current visibility.
            if (s?.isNotEmpty() == true) {
                deliveryView.text = s
                deliveryView.visibility = View.VISIBLE
            }
        }
        detailView.setOnClickListener { listener.onDetailViewClicked() }
        // The conflict message is only ever turned on here, never hidden again.
        if (!info.isAllAbleUsedWithCoupon()) {
            couponConflictMsgView.visibility = View.VISIBLE
        }
        showRelatePromotionContainer(info)
    }

    /**
     * Shared by both setup methods, so whichever of the coupon or promotion rows shows first
     * reveals the divider and container.
     */
    private fun showRelatePromotionContainer() {
        dividerView.visibility = View.VISIBLE
        relatePromotionView.visibility = View.VISIBLE
    }
}
