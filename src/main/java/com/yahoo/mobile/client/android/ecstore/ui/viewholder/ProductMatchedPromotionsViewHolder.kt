/*
 * Builds a list of promotion rows for a product item page from an ItemPageProduct, in this order:
 * store coupons, shipping-fee campaigns, ongoing promotion codes, point events and store
 * promotions. bindTo first asks hasMatchedPromotions whether any source has content, and hides the
 * title and the container if none does. Otherwise it clears the container and adds one row per
 * item through the inflate helpers. Each row passes its clicks to onMatchedPromotionClickListener,
 * and every row kind except promotion codes logs an item_promotion_display event when drawn.
 * Coupon received and redeemed state is read from UserCouponManager.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

/**
 * ViewHolder that shows the promotions (matched promotion) of the product.
 */
internal class ProductMatchedPromotionsViewHolder(parent: ViewGroup) :
        BaseViewHolder(R.layout.sto_item_product_matched_promotions, parent) {

    /**
     * Parent of every inflated row; bindTo empties it before each rebuild, so rows from a previous
     * bind of this recycled holder do not pile up.
     */
    private val containerView: ViewGroup = itemView.findViewById(R.id.matched_promotions_container)

    private val titleView: TextView = itemView.findViewById(R.id.matched_promotions_title)

    private var matchedPromotions: ECPromotion.ECPromotions? = null
    private var matchedCoupons: StoreCoupons? = null
    private var matchedPointEvents: ECPointActivities? = null

    /**
     * Each row's click lambda reads this property when the click happens, so a listener set after
     * bindTo still receives clicks.
     */
    var onMatchedPromotionClickListener: OnMatchedPromotionClickListener? = null

    /**
     * A null product returns at once, leaving the views and visibility from any earlier bind
     * untouched.
     */
    fun bindTo(itemPageProduct: ItemPageProduct?) {
        if (itemPageProduct == null) {
            // do nothing
            return
        }

        // Both views are made visible again on this path because a recycled holder may have been
        // hidden by an earlier bind with no matches.
        if (!hasMatchedPromotions(itemPageProduct)) {
            titleView.visibility = View.GONE
            containerView.visibility = View.GONE
            return
        } else {
            titleView.visibility = View.VISIBLE
            containerView.visibility = View.VISIBLE
        }

        matchedPromotions = itemPageProduct.promotions
        matchedCoupons = itemPageProduct.activities
        matchedPointEvents = itemPageProduct.pointActivities

        // Clearing must come before the add loops below, or rows from the previous bind stay above
        // the new ones.
        containerView.removeAllViews()

        val context = itemView.context
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val storeCouponList: List<Coupon> = itemPageProduct.activities?.coupons.orEmpty()
        // Only single-receive coupons that still have stock and that the user has not redeemed get
        // a row.
        val filteredCouponList = storeCouponList.filter { coupon ->
            coupon.isSingleReceive && !coupon.isAllIssued && !UserCouponManager.isRedeemed(
                    coupon.activityId)
        }

        // Received coupons come first (true sorts above false when descending), then higher money
        // values. Example: A (not received, 100), B (received, 50), C (not received, 200) are
        // shown as B, C, A.
        val sortedCouponList =
                filteredCouponList.sortedWith(compareByDescending<Coupon> {
                    UserCouponManager.isReceived(
                            it.activityId)
                }.thenByDescending { it.getMoneyValue() })

        // Received state is read again for each coupon, and that one value drives both the row
        // styling and the tracking label.
        sortedCouponList.forEach { coupon ->
            val isReceivedCoupon: Boolean = UserCouponManager.isReceived(coupon.activityId)

            containerView.addView(
                    inflateCouponLayout(inflater, containerView, coupon, isReceivedCoupon))

            // One display event per coupon row, with the target name telling received coupons from
            // unreceived ones.
            ECFlurryParams().run {
                linkName = "領取型折價券"
                targetName = if (isReceivedCoupon) "已領取" else "未領取"
                FlurryTracker.logFlurryEvent("item_promotion_display", this)
            }
        }

        val campaigns: List<StorePromotionCodes.Campaign>? =
                itemPageProduct.shipCodes?.campaigns.orEmpty()
        // The list is already non-null after orEmpty, so the safe call never skips the loop. Every
        // campaign gets a row, whatever its title.
        campaigns?.forEach { campaign ->
            containerView.addView(
                    inflateShipCodeLayout(inflater, containerView, campaign))

            ECFlurryParams().run {
                linkName = "運費折扣碼"
                targetType = "na"
                FlurryTracker.logFlurryEvent("item_promotion_display", this)
            }
        }

        // Ongoing promotion codes are drawn and checked by hasMatchedPromotions but log no
        // display event.
        val promotionCodes: List<ECProductDetails.OngoingPromotionCode>? =
                itemPageProduct.productDetail?.ongoingPromotionCodes.orEmpty()
        promotionCodes?.forEach { promotionCode ->
            containerView.addView(
                    inflatePromotionCodeLayout(inflater, containerView, promotionCode))
        }

        // Get point events from the product.
        val pointEvents: List<ECPointActivity>? = itemPageProduct.pointActivities?.pointActivity
                .orEmpty()
        // Point events are drawn after promotion codes and before store promotions, each with its
        // own display event.
        pointEvents?.forEach { pointActivity ->
            containerView.addView(
                    inflatePointsLayout(inflater, containerView, pointActivity))

            ECFlurryParams().run {
                linkName = "超贈點活動"
                targetType = "na"
                FlurryTracker.logFlurryEvent("item_promotion_display", this)
            }
        }

        // Get promotions from the product.
        val promotions: List<ECPromotion>? = itemPageProduct.promotions?.promotion.orEmpty()
        promotions?.forEach { promotion ->
            containerView.addView(
                    inflatePromotionLayout(inflater, containerView, promotion))

            ECFlurryParams().run {
                linkName = "滿額/滿件活動"
                targetType = "na"
                FlurryTracker.logFlurryEvent("item_promotion_display", this)
            }
        }
    }

    /**
     * True when any source has something worth a row: promotions, ongoing promotion codes, point
     * events, a coupon not fully issued and not redeemed, or a ship campaign with a non-blank
     * title. All nulls count as empty.
     */
    private fun hasMatchedPromotions(itemPageProduct: ItemPageProduct): Boolean {
        // Check if there has any promotions.
        val promotions = itemPageProduct.promotions?.promotion.orEmpty()
        val pointEvents = itemPageProduct.pointActivities?.pointActivity.orEmpty()
        val coupons = itemPageProduct.activities?.coupons.orEmpty()
        val shipCodeList = itemPageProduct.shipCodes?.campaigns.orEmpty()
        // The checks short-circuit in this order, so UserCouponManager is only queried for coupons
        // when no promotions, promotion codes or point events exist.
        return when {
            promotions.isNotEmpty() -> true
            !itemPageProduct.productDetail?.ongoingPromotionCodes.isNullOrEmpty() -> true
            pointEvents.isNotEmpty() -> true
            coupons.any { coupon ->
                !coupon.isAllIssued && !UserCouponManager.isRedeemed(coupon.activityId)
            } -> true
            shipCodeList.any { !it.title.isNullOrBlank() } -> true
            else -> false
        }
    }

    /**
     * Inflates with attachToRoot false so the caller controls where the row is added; the returned
     * view is not yet attached to parent.
     */
    private fun inflateCouponLayout(inflater: LayoutInflater,
                                    parent: ViewGroup,
                                    coupon: Coupon,
                                    isReceived: Boolean): View {
        val view = inflater.inflate(R.layout.sto_item_matched_promotions_coupon, parent, false)

        val couponValueView: TextView = view.findViewById(R.id.coupon_value)
        val couponGetView: TextView = view.findViewById(R.id.coupon_get)
        val couponStateView: TextView = view.findViewById(R.id.coupon_state)

        // Money is formatted through a string resource with coupon.money as its argument, so the
        // currency layout follows the resource for the current locale.
        val couponMoney: String = parent.resources.getString(R.string.sto_price_with_dollar,
                coupon.money)
        couponValueView.text = couponMoney

        // Only the received state changes styling; an unreceived coupon keeps the backgrounds and
        // texts the layout declares.
        if (isReceived) {
            couponValueView.setBackgroundResource(R.drawable.sto_tag_coupon_value_received)
            couponGetView.setBackgroundResource(R.drawable.sto_tag_coupon_get_received)
            couponGetView.setText(R.string.sto_received)
            couponStateView.setText(R.string.sto_using_in_checkout)
        }

        // isReceived is captured at bind time, so a click reports the state the row was drawn
        // with, not a state updated later.
        view.setOnClickListener {
            onMatchedPromotionClickListener?.onClickMatchedCoupon(coupon, isReceived)
        }

        return view
    }

    private fun inflatePointsLayout(inflater: LayoutInflater,
                                    parent: ViewGroup,
                                    pointActivity: ECPointActivity): View {
        val view = inflater.inflate(R.layout.sto_item_matched_promotions_points, parent, false)

        val promotionTitle: TextView = view.findViewById(R.id.promotion_title)
        promotionTitle.text = pointActivity.title

        view.setOnClickListener {
            onMatchedPromotionClickListener?.onClickMatchedPointActivity(pointActivity)
        }

        return view
    }

    private fun inflatePromotionCodeLayout(inflater: LayoutInflater,
                                           parent: ViewGroup,
                                           promotionCode: ECProductDetails.OngoingPromotionCode)
            : View {
        // Actually it shares the same layout with normal promotion
        val view = inflater.inflate(R.layout.sto_item_matched_promotions_promotion, parent, false)

        val promotionType: TextView = view.findViewById(R.id.promotion_type)
        // The type label is fixed for every promotion code row; only the title comes from the
        // data.
        promotionType.setText(R.string.sto_product_item_promotion_code)

        val promotionTitle: TextView = view.findViewById(R.id.promotion_title)
        promotionTitle.text = promotionCode.title

        view.setOnClickListener {
            onMatchedPromotionClickListener?.onClickMatchedPromotionCode(promotionCode)
        }

        return view
    }

    private fun inflatePromotionLayout(inflater: LayoutInflater,
                                       parent: ViewGroup,
                                       promotion: ECPromotion): View {
        val view = inflater.inflate(R.layout.sto_item_matched_promotions_promotion, parent, false)

        val promotionType: TextView = view.findViewById(R.id.promotion_type)
        // The first true flag wins, so cross promotion outranks amount, which outranks price. With
        // no flag set, the type label keeps the layout's default text.
        when {
            promotion.isCrossPromo -> promotionType.setText(
                    R.string.sto_product_item_cross_promotions_tag)
            promotion.isAmountActivity -> promotionType.setText(
                    R.string.sto_amount_unit_constrain)
            promotion.isPriceActivity -> promotionType.setText(
                    R.string.sto_price_constrain)
        }

        val promotionTitle: TextView = view.findViewById(R.id.promotion_title)
        promotionTitle.text = promotion.title

        view.setOnClickListener {
            onMatchedPromotionClickListener?.onClickMatchedPromotion(promotion)
        }

        return view
    }

    private fun inflateShipCodeLayout(inflater: LayoutInflater,
                                      parent: ViewGroup,
                                      campaign: StorePromotionCodes.Campaign): View {
        // Actually it shares the same layout with normal promotion
        val view = inflater.inflate(R.layout.sto_item_matched_promotions_promotion, parent, false)

        val promotionType: TextView = view.findViewById(R.id.promotion_type)
        // Every campaign row uses the same delivery-fee tag text, and the campaign title fills the
        // title view.
        promotionType.setText(R.string.sto_product_item_delivery_fee_tag)

        val promotionTitle: TextView = view.findViewById(R.id.promotion_title)
        promotionTitle.text = campaign.title

        view.setOnClickListener {
            onMatchedPromotionClickListener?.onClickMatchedShipCode(campaign)
        }

        return view
    }
}
