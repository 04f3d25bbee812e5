/*
 * Binds a product-page section that lists the promotions matching a product (single-receive
 * coupons, shipping-fee campaigns, ongoing promotion codes, point activities and amount or price
 * promotions), followed by up to four freebie images. bindTo is the entry point: it uses
 * hasMatchedPromotions and the freebie list to decide whether the section shows at all. If it
 * shows, bindTo clears the container and adds one child row per item through the inflate*Layout
 * helpers, in a fixed category order, logging a Flurry display event for every category except
 * promotion codes. Each row's throttled click hands its model to the listener stored by
 * setOnMatchedPromotionClickListener. The freebie root is registered with the event hub at
 * construction, and isClickOnFreebieSection lets the owner recognise clicks that come from it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMatchedPromotionsCouponBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMatchedPromotionsPointsBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMatchedPromotionsPromotionBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductMatchedPromotionsBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoProductMatchedPromotionsViewHolder(private val binding: StoItemProductMatchedPromotionsBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates the item layout without attaching it to parent, because RecyclerView attaches item
     * views itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemProductMatchedPromotionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Read inside each row's click lambda at click time, so a listener set after bindTo still
     * reaches rows already built; while null, clicks do nothing.
     */
    private var matchedPromotionClickListener: OnMatchedPromotionClickListener? = null

    /**
     * Assigned by bindTo only when the section is shown, so a bind that hides the section leaves
     * the previous product's values here.
     */
    private var matchedPromotions: ECPromotion.ECPromotions? = null
    private var matchedCoupons: StoreCoupons? = null
    private var matchedPointEvents: ECPointActivities? = null

    init {
        // Runs once per holder, not per bind, so the freebie root stays registered as clickable
        // across recycling.
        eventHub {
            setClickableViews(binding.freebies.getRoot())
        }
    }

    /**
     * An empty or null list hides the whole freebie block and logs nothing. The flag shows the top
     * spacer only when promotion rows sit above the freebies.
     */
    private fun displayFreebies(freebies: List<ECProductDetails.Freebie>?, isMatchedPromotionsExisted: Boolean) {
        if (freebies.isNullOrEmpty()) {
            binding.freebies.getRoot().visibility = View.GONE
            return
        }

        binding.freebies.getRoot().visibility = View.VISIBLE
        binding.freebiesTopSpace.visibility = if (isMatchedPromotionsExisted) View.VISIBLE else View.GONE

        val freebieBinding = binding.freebies
        // Slots past freebies.size are hidden and freebies past the fourth are ignored. For
        // example, with two freebies, images 1 and 2 load and images 3 and 4 are GONE. Each slot
        // is set on every pass because the holder is recycled.
        listOf(
            freebieBinding.freebiesImage1,
            freebieBinding.freebiesImage2,
            freebieBinding.freebiesImage3,
            freebieBinding.freebiesImage4
        ).forEachIndexed { index, image ->
            val imageItem = freebies.getOrNull(index)
            if (imageItem == null) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                image.load(imageItem.imageUrl)
            }
        }
        // Fires on every bind that has freebies, so a recycled holder logs again when it is
        // rebound.
        YI13NTracker.logEvent(
            "display_link",
            ECEventParams(
                linkName = "freebies",
                sec = "item_info",
            )
        )
        FlurryTracker.logFlurryEvent(
            "item_info_display",
            ECFlurryParams().apply { linkName = "freebies" }
        )
    }

    /**
     * The coupon test here skips isSingleReceive, which bindTo's filter requires, and the campaign
     * test needs a non-blank title, which bindTo does not check. As a result, the answer can
     * differ from whether any row is actually added.
     */
    private fun hasMatchedPromotions(product: ItemPageProduct): Boolean {
        return (
                product.promotions?.promotion.orEmpty().isNotEmpty() ||
                        !product.productDetail?.ongoingPromotionCodes.isNullOrEmpty() ||
                        product.pointActivities?.pointActivity.orEmpty().isNotEmpty() ||
                        product.activities?.coupons.orEmpty().any { !it.isAllIssued && !StoCollectionManager.isCouponRedeemed(it.activityId) } ||
                        product.shipCodes?.campaigns.orEmpty().any { !it.title.isNullOrBlank() }
                )
    }

    private fun inflateCouponLayout(
        li: LayoutInflater,
        parent: ViewGroup,
        coupon: Coupon,
        isCouponReceived: Boolean
    ): View {
        // This local binding shadows the holder's field and belongs only to this coupon row. A
        // non-received coupon keeps the layout's default look, and a freshly inflated row needs no
        // reset.
        val binding = StoItemMatchedPromotionsCouponBinding.inflate(li, parent, false)
        binding.couponValue.text = string(R.string.sto_price_with_dollar, coupon.money)
        if (isCouponReceived) {
            binding.couponValue.setBackgroundResource(R.drawable.sto_tag_coupon_value_received)
            binding.couponGet.apply {
                setBackgroundResource(R.drawable.sto_tag_coupon_get_received)
                setText(R.string.sto_received)
            }
            binding.couponState.setText(R.string.sto_using_in_checkout)
        }
        // The received flag is captured when the row is built, so the listener gets the state at
        // bind time even if the coupon is received later.
        binding.root.getThrottle().setOnClickListener {
            matchedPromotionClickListener?.onClickMatchedCoupon(coupon, isCouponReceived)
        }
        return binding.root
    }

    private fun inflatePointsLayout(li: LayoutInflater, parent: ViewGroup, pointEvent: ECPointActivity): View {
        val binding = StoItemMatchedPromotionsPointsBinding.inflate(li, parent, false)
        binding.promotionTitle.text = pointEvent.title
        binding.root.getThrottle().setOnClickListener {
            matchedPromotionClickListener?.onClickMatchedPointActivity(pointEvent)
        }
        return binding.root
    }

    private fun inflatePromotionCodeLayout(
        li: LayoutInflater,
        parent: ViewGroup,
        promotionCode: ECProductDetails.OngoingPromotionCode
    ): View {
        val binding = StoItemMatchedPromotionsPromotionBinding.inflate(li, parent, false)
        binding.promotionType.setText(R.string.sto_product_item_promotion_code)
        binding.promotionTitle.text = promotionCode.title
        binding.root.getThrottle().setOnClickListener {
            matchedPromotionClickListener?.onClickMatchedPromotionCode(promotionCode)
        }
        return binding.root
    }

    private fun inflatePromotionLayout(li: LayoutInflater, parent: ViewGroup, promotion: ECPromotion): View {
        val binding = StoItemMatchedPromotionsPromotionBinding.inflate(li, parent, false)
        // The first matching flag wins, so a cross promotion that is also an amount activity is
        // labelled as cross. If no flag is set, the label keeps its layout default.
        binding.promotionType.let {
            when {
                promotion.isCrossPromo -> it.setText(R.string.sto_product_item_cross_promotions_tag)
                promotion.isAmountActivity -> it.setText(R.string.sto_amount_unit_constrain)
                promotion.isPriceActivity -> it.setText(R.string.sto_price_constrain)
            }
        }
        binding.promotionTitle.text = promotion.formatTitle
        binding.root.getThrottle().setOnClickListener {
            matchedPromotionClickListener?.onClickMatchedPromotion(promotion)
        }
        return binding.root
    }

    private fun inflateShipCodeLayout(
        li: LayoutInflater,
        parent: ViewGroup,
        shipCodes: StorePromotionCodes.Campaign
    ): View {
        // Uses the same row layout as promotion codes and promotions; only the type label and the
        // callback differ.
        val binding = StoItemMatchedPromotionsPromotionBinding.inflate(li, parent, false)
        binding.promotionType.setText(R.string.sto_product_item_delivery_fee_tag)
        binding.promotionTitle.text = shipCodes.title
        binding.root.getThrottle().setOnClickListener {
            matchedPromotionClickListener?.onClickMatchedShipCode(shipCodes)
        }
        return binding.root
    }

    fun bindTo(product: ItemPageProduct?) {
        // A null product leaves the views exactly as the previous bind left them.
        product ?: return
        val freebies = product.productDetail?.freebies?.freebie
        val isMatchedPromotionsExisted = hasMatchedPromotions(product)
        // When there is nothing to show, bindTo returns before removeAllViews, so the hidden
        // container keeps the earlier rows until a later bind shows it again.
        if (!isMatchedPromotionsExisted && freebies.isNullOrEmpty()) {
            binding.matchedPromotionsTitle.visibility = View.GONE
            binding.matchedPromotionsContainer.visibility = View.GONE
            binding.freebies.getRoot().visibility = View.GONE
            return
        }
        binding.matchedPromotionsTitle.visibility = View.VISIBLE
        binding.matchedPromotionsContainer.visibility = View.VISIBLE

        this.matchedPromotions = product.promotions
        this.matchedCoupons = product.activities
        this.matchedPointEvents = product.pointActivities

        // Required because the holder is reused; without it, rows from earlier products would pile
        // up under the new ones.
        binding.matchedPromotionsContainer.removeAllViews()

        val li = LayoutInflater.from(itemView.context)
        // Received coupons come first, and each group is sorted by money value from highest to
        // lowest. For example, received 50, unreceived 100 and received 100 become received 100,
        // received 50, then unreceived 100.
        product.activities?.coupons.orEmpty().filter {
            // single receive coupons only
            it.isSingleReceive &&
                    // filter out all issued coupons
                    !it.isAllIssued &&
                    // filter out redeemed coupons
                    !StoCollectionManager.isCouponRedeemed(it.activityId)
        }.sortedWith(
            compareByDescending<Coupon> { StoCollectionManager.isCouponReceived(it.activityId) }
                .thenByDescending { it.getMoneyValue() }
        ).forEach { coupon ->
            val isCouponReceived = StoCollectionManager.isCouponReceived(coupon.activityId)
            // Each row is inflated against the container for layout params but added explicitly,
            // since inflate is called with attachToRoot false.
            binding.matchedPromotionsContainer.addView(inflateCouponLayout(li, binding.matchedPromotionsContainer, coupon, isCouponReceived))
            FlurryTracker.logFlurryEvent(
                "item_promotion_display",
                ECFlurryParams().apply {
                    linkName = "領取型折價券"
                    // The target name records whether this coupon was received, using the same
                    // flag the row was drawn with.
                    targetName = if (isCouponReceived) "已領取" else "未領取"
                }
            )
        }

        // Every campaign is added here, including ones whose title is blank.
        product.shipCodes?.campaigns?.forEach {
            binding.matchedPromotionsContainer.addView(inflateShipCodeLayout(li, binding.matchedPromotionsContainer, it))
            FlurryTracker.logFlurryEvent(
                "item_promotion_display",
                ECFlurryParams().apply {
                    linkName = "運費折扣碼"
                    targetType = "na"
                }
            )
        }

        // Unlike the other categories, promotion-code rows log no display event.
        product.productDetail?.ongoingPromotionCodes?.forEach {
            binding.matchedPromotionsContainer.addView(inflatePromotionCodeLayout(li, binding.matchedPromotionsContainer, it))
        }

        product.pointActivities?.pointActivity?.forEach {
            binding.matchedPromotionsContainer.addView(inflatePointsLayout(li, binding.matchedPromotionsContainer, it))
            FlurryTracker.logFlurryEvent(
                "item_promotion_display",
                ECFlurryParams().apply {
                    linkName = "超贈點活動"
                    targetType = "na"
                }
            )
        }

        // Promotions are added last, after coupons, shipping codes, promotion codes and point
        // activities; this order fixes their position on screen.
        product.promotions?.promotion?.forEach {
            binding.matchedPromotionsContainer.addView(inflatePromotionLayout(li, binding.matchedPromotionsContainer, it))
            FlurryTracker.logFlurryEvent(
                "item_promotion_display",
                ECFlurryParams().apply {
                    linkName = "滿額/滿件活動"
                    targetType = "na"
                }
            )
        }

        // Runs after all rows are added and reuses the earlier flag to decide whether the spacer
        // above the freebies shows.
        displayFreebies(freebies, isMatchedPromotionsExisted)
    }

    /**
     * Compares only view ids, so any view that shares the freebie root's id also returns true.
     */
    fun isClickOnFreebieSection(id: Int): Boolean = id == binding.freebies.getRoot().id

    /**
     * May be called before or after bindTo, and null clears it; rows already built pick up the
     * change on their next click.
     */
    fun setOnMatchedPromotionClickListener(matchedPromotionClickListener: OnMatchedPromotionClickListener?) {
        this.matchedPromotionClickListener = matchedPromotionClickListener
    }
}
