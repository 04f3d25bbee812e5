/*
 * Builds the special offers shown on an item page and groups them into five typed lists. Each
 * SpecialOffer subclass does all its work in its constructors. It turns one source model
 * (promotion, coupon, point activity, shipping campaign or marketing item) into display strings
 * and a link, using resource strings, date formatting and URL templates. specialOffers holds the
 * five group lists themselves, so offers added to a group list also appear through it, in a fixed
 * group order. The query methods only read the lists and report whether a group is non-empty or
 * holds an offer with a given kind or flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import android.graphics.Color
import android.net.Uri

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.QUERY_KEY_PROMOTION_DELIVERY_TYPE
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.QUERY_KEY_PROMOTION_SW_CODE
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_GWP_ACTIVITY
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_SHOPPING_BUY_FREE_ONE
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_SHOPPING_MIP
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_STORE_CROSS_PROMOTION
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_STORE_POINT_ACTIVITY
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants.URL_FORMAT_STORE_SINGLE_PROMOTION
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ComboPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.MarketingContentItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotionDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.util.GiftWithPurchaseUtil
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.PromotionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ItemPageSpecialOffer {

    @JvmField
    var subPageTitle: CharSequence? = null

    /**
     * 0 is the default and is never a valid Android resource ID, so it means no icon has been set.
     */
    @DrawableRes
    @JvmField
    var subPageTitleIcon: Int = 0

    /**
     * Holds references to the five lists below, not copies, so callers add offers to the typed
     * lists and read them here. Adding a list directly to specialOffers would create an extra
     * group.
     */
    @JvmField
    val specialOffers = ArrayList<List<SpecialOffer>>()
    @JvmField
    val marketingContentOffers = ArrayList<SpecialOffer>()
    @JvmField
    val couponOffers = ArrayList<SpecialOffer>()
    @JvmField
    val promotionOffers = ArrayList<SpecialOffer>()
    @JvmField
    val pointOffers = ArrayList<SpecialOffer>()
    @JvmField
    val shippingCodeOffers = ArrayList<SpecialOffer>()

    /**
     * The order of these adds fixes the group order: marketing content, coupons, promotions,
     * points, then shipping codes.
     */
    init {
        specialOffers.add(marketingContentOffers)
        specialOffers.add(couponOffers)
        specialOffers.add(promotionOffers)
        specialOffers.add(pointOffers)
        specialOffers.add(shippingCodeOffers)
    }

    /**
     * Returns true only when at least one promotion offer is a DiscountWithPurchaseSpecialOffer.
     * An empty promotion list gives false.
     */
    fun hasDiscountWithPurchasePromotion(): Boolean {
        if (promotionOffers.isNullOrEmpty()) {
            return false
        }

        return promotionOffers.any {
            it is DiscountWithPurchaseSpecialOffer
        }
    }

    /**
     * Only the coupon group is checked, so the isDualPromotion flag on offers in other groups is
     * ignored here.
     */
    fun hasDualPromotionOffer(): Boolean {
        return couponOffers.any {
            it.isDualPromotion
        }
    }

    /**
     * True when any one of the five groups has an entry. For example, a single point offer with
     * all other groups empty gives true.
     */
    fun hasSpecialOffer(): Boolean {
        return specialOffers.any {
            !it.isNullOrEmpty()
        }
    }

    fun hasCouponOffer(): Boolean {
        return !couponOffers.isNullOrEmpty()
    }

    fun hasPromotionOffer(): Boolean {
        return !promotionOffers.isNullOrEmpty()
    }

    /**
     * Subclasses fill these public mutable fields in their constructors. Any field a constructor
     * does not set keeps the default declared here.
     */
    abstract class SpecialOffer {

        enum class TagHeadStyle {
            OUTLINE, FILL
        }

        /**
         * PointOffer and the store-promotion PromotionOffer constructor both use STORE, so the
         * type alone does not tell the two apart.
         */
        enum class Type {
            OTHER, COUPON, BUY_FREE_ONE, MIP, STORE, SHIPPING_CODE, MARKETING_CONTENT, GWP, DISCOUNT_WITH_PURCHASE
        }

        @JvmField
        var isDualPromotion = false
        @JvmField
        var url: String? = null
        @JvmField
        var title: String? = null
        @JvmField
        var subtitle: String? = null
        @JvmField
        var id: String? = null
        @JvmField
        var type: Type? = null
        @JvmField
        var deliveryType: String? = null

        @JvmField
        var tagHead: String? = null
        @JvmField
        var tagDesc: String? = null
        @JvmField
        var tagType: String? = null
        /**
         * Only a restricted CouponOffer replaces this default colour.
         */
        @ColorRes
        @JvmField
        var tagColorRes = R.color.shp_special_offer_tag_coupon
        /**
         * Only MarketingContentOffer switches this to FILL.
         */
        @JvmField
        var tagHeadStyle = TagHeadStyle.OUTLINE

        /**
         * Every constructor builds this as a formatted end time followed by a redeem-end suffix
         * string.
         */
        @JvmField
        var deadline: String? = null

        /**
         * An offer with a deadline runs for a limited time.
         */
        val hasLimitedTime: Boolean
            get() = !deadline.isNullOrEmpty()

        /**
         * Holds a resolved colour value, not a resource ID, and defaults to white.
         * DiscountWithPurchaseSpecialOffer replaces it with the theme's price colour.
         */
        @ColorInt
        @JvmField
        var subtitleTextColorId: Int = Color.WHITE

        /**
         * True whenever url is non-empty. Offers whose constructor found no link, such as a store
         * promotion matching no URL branch, report false.
         */
        fun needCheckPromotionPage(): Boolean {
            return !url.isNullOrEmpty()
        }
    }

    /**
     * Can be built from either a single ProductPromotion or a ComboPromotion. Only the
     * ProductPromotion path keeps an swCode.
     */
    class GiftWithPurchaseSpecialOffer : SpecialOffer {

        @JvmField
        val giftImages: MutableList<ImageDimens> = ArrayList()
        @JvmField
        var swCode: String? = null

        constructor(productPromotion: ProductPromotion) {
            val promotionId = productPromotion.id
            this.id = promotionId
            this.title = productPromotion.title

            val mipUrl = String.format(URL_FORMAT_GWP_ACTIVITY, promotionId)

            // When swCode is present it is added after '&' as one more query parameter. For
            // example, swCode "A1" yields mipUrl + "&" + key + "=A1". Without an swCode the link
            // is the template alone.
            val gwpUrl = buildString {
                append(mipUrl)

                if (!productPromotion.swCode.isNullOrEmpty()) {
                    append("&")
                    val swCodeQuery = String.format("$QUERY_KEY_PROMOTION_SW_CODE=%s", productPromotion.swCode)
                    append(swCodeQuery)
                }
            }

            this.url = gwpUrl

            this.type = SpecialOffer.Type.GWP
            // Uses TIME_FORMAT, which includes hours and minutes, unlike the date-only deadlines
            // of the other offers. Resources here come from the string() resolver rather than a
            // Context.
            this.deadline = ShpStringUtils.getTimeString(productPromotion.endDate, TIME_FORMAT) + string(R.string.shp_coupon_redeem_end)

            this.tagHead = string(R.string.shp_product_item_promotions_header_gift_with_purchase)
            // A tip is shown only when there are zero or one rules, and it is built from the
            // single rule field. With two or more rules tagDesc stays null.
            this.tagDesc = productPromotion.rules.orEmpty().let { rules ->
                if (rules.size <= 1) PromotionUtils.createTipText(productPromotion.rule) else null
            }

            // Gift images are collected from all rules, in the order returned by the view-order
            // helper.
            this.giftImages.addAll(GiftWithPurchaseUtil.getGiftImagesByViewOrder(productPromotion.rules.orEmpty()))

            this.swCode = productPromotion.swCode
        }

        /**
         * The link is the plain template with the promotion id, and no swCode parameter is
         * appended.
         */
        constructor(promotion: ComboPromotion) {
            val rules = promotion.rules.orEmpty()
            val promotionId = promotion.id

            this.id = promotionId
            this.title = promotion.title

            val mipUrl = String.format(URL_FORMAT_GWP_ACTIVITY, promotionId)

            this.url = mipUrl

            this.type = SpecialOffer.Type.GWP
            this.deadline = ShpStringUtils.getTimeString(promotion.endTs, TIME_FORMAT) + string(R.string.shp_coupon_redeem_end)

            this.tagHead = string(R.string.shp_product_item_promotions_header_gift_with_purchase)

            // With no rules, firstOrNull gives null and that null is passed to createTipText.
            this.tagDesc = if (rules.size <= 1) PromotionUtils.createTipText(rules.firstOrNull()) else null

            this.giftImages.addAll(GiftWithPurchaseUtil.getGiftImagesByViewOrder(rules))
        }

        companion object {
            private const val TIME_FORMAT = "yyyy/MM/dd HH:mm"
        }
    }

    class ShippingCodeOffer : SpecialOffer {

        /**
         * The campaign code is inserted into the subtitle format string. The deadline shows the
         * date only.
         */
        constructor(context: Context, campaign: StorePromotionCodes.Campaign) {
            this.type = SpecialOffer.Type.SHIPPING_CODE
            this.id = campaign.campaignId
            this.title = campaign.title
            this.subtitle = context.getString(R.string.shp_product_item_special_offer_price_shipping_code, campaign.code)
            this.deadline = ShpStringUtils.getTimeString(campaign.endTime, "yyyy/MM/dd") + context.getString(R.string.shp_coupon_redeem_end)
            this.url = campaign.activityLink
            this.tagHead = context.getString(R.string.shp_delivery_cost)
            this.tagDesc = campaign.discountDescription
        }
    }

    class PointOffer : SpecialOffer {

        /**
         * The link is built from the store id and activity id. activityEndTime is converted with
         * toString before formatting.
         */
        constructor(context: Context, activity: ESPointActivity) {
            this.type = SpecialOffer.Type.STORE
            this.id = activity.activityId
            this.title = activity.title
            this.deadline = ShpStringUtils.getTimeString(activity.activityEndTime.toString(), "yyyy/MM/dd") +
                    context.getString(R.string.shp_coupon_redeem_end)
            this.url = String.format(URL_FORMAT_STORE_POINT_ACTIVITY,
                    activity.storeId, activity.activityId)

            // The tag is set only when subType is non-null. An unrecognised subType still sets
            // tagHead but leaves tagDesc null.
            if (activity.subType != null) {
                this.tagHead = context.getString(R.string.shp_product_item_promotions_point_header)
                // The rule value is prefixed to a fixed suffix. For example, rule 2 with
                // RAISE_MONEY gives "2倍折".
                val promotionTagDesc = when (activity.subType) {
                    ESPointActivity.SubType.RAISE_MONEY.value -> "${activity.rule}倍折"
                    ESPointActivity.SubType.RAISE_POINT.value -> "${activity.rule}倍送"
                    else -> null
                }
                this.tagDesc = promotionTagDesc
            }
        }
    }

    class MarketingContentOffer : SpecialOffer {

        /**
         * The description serves as both title and tagDesc. No id is set, so id stays null.
         */
        constructor(context: Context, marketingContentItem: MarketingContentItem) {
            this.type = SpecialOffer.Type.MARKETING_CONTENT
            this.title = marketingContentItem.description
            this.deadline = ShpStringUtils.getTimeString(marketingContentItem.endTs, "yyyy/MM/dd") + context.getString(R.string.shp_coupon_redeem_end)
            this.tagHead = marketingContentItem.tag
            this.tagDesc = marketingContentItem.description
            this.tagHeadStyle = SpecialOffer.TagHeadStyle.FILL
            this.url = marketingContentItem.url
        }
    }

    class PromotionOffer : SpecialOffer {

        @JvmField
        var swCode: String? = null

        /**
         * Promotion type 2 maps to BUY_FREE_ONE and type 3 maps to MIP. Every other value maps to
         * OTHER.
         */
        constructor(context: Context,
                    productPromotion: ProductPromotion,
                    shippingList: List<Shipping>?) {

            if (productPromotion.type == 2) {

                this.type = SpecialOffer.Type.BUY_FREE_ONE

                // A link supplied by the promotion always wins. Only when it is missing is a URL
                // built from the template and extra query parameters.
                if (productPromotion.url.isNullOrEmpty()) {
                    this.url = String.format(URL_FORMAT_SHOPPING_BUY_FREE_ONE, productPromotion.id)
                    if (!shippingList.isNullOrEmpty()) {
                        // The first match in the order FAST, HOME, STORE wins. For example,
                        // [STORE, HOME] yields "HOME". A null list, an empty list or no match
                        // leaves deliveryType null, and then no delivery parameter is added.
                        when {
                            shippingList.contains(Shipping.FAST) -> deliveryType = "FAST_DELIVERY"
                            shippingList.contains(Shipping.HOME) -> deliveryType = "HOME"
                            shippingList.contains(Shipping.STORE) -> deliveryType = "STORE"
                        }
                    }
                    if (deliveryType != null) {
                        // url was assigned just above, so the += appends to the built template.
                        // The delivery parameter always comes before the swCode parameter.
                        this.url += "&" + String.format("$QUERY_KEY_PROMOTION_DELIVERY_TYPE=%s", deliveryType)
                    }
                    if (!productPromotion.swCode.isNullOrEmpty()) {
                        this.url += "&" + String.format("$QUERY_KEY_PROMOTION_SW_CODE=%s", productPromotion.swCode)
                    }
                } else {
                    this.url = productPromotion.url
                }

            } else if (productPromotion.type == 3) {

                this.type = SpecialOffer.Type.MIP

                // Same rule as the BUY_FREE_ONE branch, but without any delivery-type parameter.
                if (productPromotion.url.isNullOrEmpty()) {
                    this.url = String.format(URL_FORMAT_SHOPPING_MIP, productPromotion.id)
                    if (!productPromotion.swCode.isNullOrEmpty()) {
                        this.url += "&" + String.format("$QUERY_KEY_PROMOTION_SW_CODE=%s", productPromotion.swCode)
                    }
                } else {
                    this.url = productPromotion.url
                }

            } else {
                // The promotion's own url is used as-is, so url is null here when the promotion
                // carries none.
                this.type = SpecialOffer.Type.OTHER
                this.url = productPromotion.url
            }

            this.id = productPromotion.id
            this.title = productPromotion.title
            // The store tip is appended in full-width parentheses. For example, title "A" with
            // storeTip "B" gives "A（B）".
            if (!productPromotion.storeTip.isNullOrEmpty()) {
                this.title += "（${productPromotion.storeTip}）"
            }
            this.deadline = (productPromotion.endDate).run {
                ShpStringUtils.getTimeString(this, "yyyy/MM/dd") + context.getString(R.string.shp_coupon_redeem_end)
            }
            this.tagHead = context.getString(R.string.shp_product_item_promotions_header_campaign)

            //remove $ and comma: "$1,500" -> "1500"
            this.tagDesc = PromotionUtils.createTipText(productPromotion.rule)?.replace(Regex("[$,]"), "")

            // swCode is stored whatever the promotion type, even when it was not added to the URL.
            this.swCode = productPromotion.swCode
        }

        /**
         * Converts a store promotion. The type is always STORE, and the link and tag text depend
         * on the activity flags.
         */
        constructor(context: Context, storePromotion: ESPromotionDetails) {
            this.type = SpecialOffer.Type.STORE
            this.id = storePromotion.promotionId
            this.title = storePromotion.title

            // A null endTime is passed to the formatter as an empty string.
            val endTime = storePromotion.endTime
            this.deadline = ShpStringUtils.getTimeString(endTime ?: "", "yyyy/MM/dd") +
                    context.getString(R.string.shp_coupon_redeem_end)

            // The link is chosen by precedence: a single-promotion page for amount or price
            // activities, then a cross-promotion page keyed by the root promotion id, then the
            // promotion's own link. If none applies, url stays null.
            if (storePromotion.isAmountActivity || storePromotion.isPriceActivity) {
                this.url = String.format(URL_FORMAT_STORE_SINGLE_PROMOTION, storePromotion.storeId, storePromotion.promotionId)
            } else if (storePromotion.isCrossPromo) {
                this.url = String.format(URL_FORMAT_STORE_CROSS_PROMOTION, storePromotion.rootPromotionId, storePromotion.storeId)
            } else if (!storePromotion.link.isNullOrEmpty()) {
                this.url = storePromotion.link
            }

            this.tagHead = context.getString(R.string.shp_product_item_promotions_header_campaign)

            // Only the first discount entry is used. Any later entries are ignored.
            val discountInfo = storePromotion.discountInfos?.discountInfo?.firstOrNull()
            // Branches are tried in order: freebie, lowest percentage, lowest fixed price, then
            // generic rule text. Each specific branch also needs discountInfo, otherwise control
            // falls through to the generic rule text.
            val tagDescText: String? = when {

                // A freebie that is neither an amount nor a price activity gives null and does not
                // fall back to the generic rule text.
                storePromotion.isFreebie() && discountInfo != null -> {
                    when {
                        storePromotion.isAmountActivity -> context.getString(R.string.shp_promotion_rule_count_gift, discountInfo.condition)
                        // The price threshold is formatted with thousands separators here. The
                        // later strip removes both '$' and ','.
                        storePromotion.isPriceActivity -> context.getString(
                                R.string.shp_promotion_rule_price_gift,
                                ShpStringUtils.getNumberStringWithComma(discountInfo.condition))
                        else -> null
                    }
                }

                storePromotion.isLowestPercentage() && discountInfo != null ->
                    context.getString(
                            R.string.shp_promotion_rule_lowest_percentage,
                            discountInfo.condition,
                            NumberUtils.parsePercentageDiscount(discountInfo.discount))

                storePromotion.isLowestFixPrice() && discountInfo != null ->
                    context.getString(
                            R.string.shp_promotion_rule_lowest_fix_price,
                            discountInfo.condition,
                            discountInfo.discount)

                else -> PromotionRule.from(storePromotion)?.let { PromotionUtils.createTipText(it) }
            }
            //remove $ and comma: "$1,500" -> "1500"
            this.tagDesc = tagDescText?.replace(Regex("[$,]"), "")
        }
    }

    class CouponOffer : SpecialOffer {

        @JvmField
        var securityKey: String? = null
        @JvmField
        var isReceived = false
        @JvmField
        var shouldShowActionButton = true

        /**
         * The title uses the short promotion description (false) and the tag uses the tagged form
         * (true).
         */
        constructor(context: Context, coupon: ECCoupon) {
            this.type = SpecialOffer.Type.COUPON
            this.id = coupon.campaignId
            this.title = coupon.getPromotionDesc(false)
            // Price-constrained coupons end their deadline with the receive-end suffix instead of
            // the redeem-end suffix.
            this.deadline = ShpStringUtils.getTimeString(coupon.redeemEndTime, "yyyy/MM/dd") +
                    (if (coupon.isPriceConstrain) context.getString(R.string.shp_coupon_redeem_receive_end)
                    else context.getString(R.string.shp_coupon_redeem_end))
            this.tagHead = context.getString(R.string.shp_coupon)
            this.tagDesc = coupon.getPromotionDesc(true)
            this.isDualPromotion = coupon.isDualPromotion

            // A restricted coupon gets a restricted tag text and colour, and is marked as already
            // received.
            if (coupon.isRestrictedType) {
                this.tagType = context.getString(R.string.shp_product_item_special_offer_tag_restricted)
                this.tagColorRes = R.color.shp_special_offer_tag_restricted_coupon
                this.isReceived = true
            }
        }

        /**
         * Delegates to the ECCoupon constructor through ECCoupon.from. It then overwrites title
         * and sets the extra fields, so these steps must stay after the delegation.
         */
        constructor(context: Context, coupon: StoreECouponActivity) :
                this(context, ECCoupon.from(coupon)) {

            // securityKey is read from the "s" query parameter of the link. A null or empty link
            // leaves it null.
            coupon.link?.takeIf { it.isNotEmpty() }?.let { link ->
                this.securityKey = Uri.parse(link).getQueryParameter(QUERY_PARAMETER_SECURITY_KEY)
            }

            this.title = coupon.title

            // The action button is hidden for price-constrain-type coupons.
            this.shouldShowActionButton = !coupon.isPriceConstrainType()
        }

        companion object {
            private const val QUERY_PARAMETER_SECURITY_KEY = "s"
        }
    }

    class DiscountWithPurchaseSpecialOffer(
            context: Context,
            product: Product,
            productPromotion: ProductPromotion
    ) : SpecialOffer() {

        /**
         * title and tagDesc use the same description string.
         */
        init {
            this.type = SpecialOffer.Type.DISCOUNT_WITH_PURCHASE
            val id = productPromotion.id
            this.id = id
            this.title = context.getString(R.string.shp_promotion_rule_discount_with_purchase_tag_description)

            this.tagHead = context.getString(R.string.shp_promotion_rule_discount_with_purchase)
            this.tagDesc = context.getString(R.string.shp_promotion_rule_discount_with_purchase_tag_description)

            this.subtitleTextColorId = getStyledAttrs(context).getColor(R.attr.shpTextPrice)

            // The reduced price is truncated to an Int. When the promotion has no quantity-reduced
            // rules this is 0.
            val buyResult = productPromotion.getQuantityReducedPriceRules()?.reducedPrice?.toInt() ?: 0

            // The promotion price is used when the product has one, otherwise the current price.
            // Either way it is truncated to an Int.
            val displayPrice = if (product.hasPromotionPrice()) {
                product.promotionPrice
            } else {
                product.currentPrice
            }.toInt()

            // gift-with-purchase promotions are not counted
            val hasMultiplePromotions = product.promotions.filter { it.rule?.type?.isGiftWithPurchase() != true }.size > 1

            // With more than one counted promotion, only the discount is shown. Otherwise the full
            // formula is shown. For example, displayPrice 1000 and buyResult 200 pass 1000, 200
            // and 800.
            this.subtitle = if (hasMultiplePromotions) context.getString(R.string.shp_promotion_rule_discount_with_purchase_description, buyResult)
            else context.getString(R.string.shp_promotion_rule_discount_with_purchase_formula,
                    displayPrice,
                    buyResult,
                    displayPrice - buyResult)

        }
    }
}
