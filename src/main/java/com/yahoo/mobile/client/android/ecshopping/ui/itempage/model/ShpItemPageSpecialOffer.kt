/*
 * Turns promotion, coupon, point, shipping-code and marketing models into display-ready offer
 * objects for an item page, and collects them in one container. Each SpecialOffer subclass reads
 * one source model in its constructor and fills the shared fields: type, id, title, deadline, tag
 * texts and colors, and a URL. When the source has no link, the URL is often built by
 * ShpEndpointManager. Deadlines are a formatted end time followed by a string resource suffix, and
 * many tag descriptions have every "$" and "," removed. The container keeps one private mutable
 * list per offer kind, exposes read-only views of them, and answers whether they hold anything.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpComboPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAcquireStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMarketingContentItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRules
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreOngoingPromotionCode
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivity
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpGiftWithPurchaseUtil
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromotionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Holds the special offers of an item page, such as buy-one-free-one and MIP promotions.
 **/
class ShpItemPageSpecialOffer {

    /**
     * Holds the promotion list and the point list themselves, not copies of them, so later add
     * calls on either list show up here.
     */
    private val _specialOffers: MutableList<List<SpecialOffer>> = mutableListOf()

    /**
     * This is the same list object typed as read-only, so it reflects every later add. The same
     * pattern is used for each public list below.
     */
    val specialOffers = _specialOffers as List<List<SpecialOffer>>

    private val _activityPromotionOffers: MutableList<PromotionOffer> = mutableListOf()

    val activityPromotionOffers = _activityPromotionOffers as List<PromotionOffer>

    private val _marketingContentOffers: MutableList<MarketingContentOffer> = mutableListOf()

    val marketingContentOffers = _marketingContentOffers as List<MarketingContentOffer>

    private val _couponOffers: MutableList<CouponOffer> = mutableListOf()

    val couponOffers = _couponOffers as List<CouponOffer>

    private val _promotionOffers: MutableList<GiftWithPurchaseSpecialOffer> = mutableListOf()

    val promotionOffers = _promotionOffers as List<GiftWithPurchaseSpecialOffer>

    private val _pointOffers: MutableList<PointOffer> = mutableListOf()

    val pointOffers = _pointOffers as List<PointOffer>

    private val _promotionCodeOffers: MutableList<PromotionCodeOffer> = mutableListOf()

    val promotionCodeOffers = _promotionCodeOffers as List<PromotionCodeOffer>

    var subPageTitle: CharSequence? = null

    @DrawableRes
    var subPageTitleIcon: Int = 0

    private var _discountWithPurchaseSpecialOffer: DiscountWithPurchaseSpecialOffer? = null

    val discountWithPurchaseSpecialOffer: DiscountWithPurchaseSpecialOffer?
        get() = _discountWithPurchaseSpecialOffer

    var hasPromotionCodeDisplayed = false

    var hasActivityDisplayed = false

    var hasCouponDisplayed = false

    var hasPointEventDisplayed = false

    var hasGwpEventDisplayed = false

    var hasShippingCodeEventDisplayed = false

    /**
     * The order sets what specialOffers yields: gift-with-purchase offers first, then point
     * offers. Coupon, activity, marketing, promotion-code and discount-with-purchase offers are
     * never part of specialOffers.
     */
    init {
        _specialOffers.add(_promotionOffers)
        _specialOffers.add(_pointOffers)
    }

    /**
     * This is a single slot rather than a list, so each call replaces the previous offer.
     */
    fun setDiscountWithPurchaseSpecialOffer(offer: DiscountWithPurchaseSpecialOffer) {
        _discountWithPurchaseSpecialOffer = offer
    }

    fun addPointOffer(offer: PointOffer) {
        _pointOffers.add(offer)
    }

    fun addCouponOffers(offers: List<CouponOffer>) {
        _couponOffers.addAll(offers)
    }

    fun addCouponOffer(offer: CouponOffer) {
        _couponOffers.add(offer)
    }

    fun addPromotionOffers(offers: List<GiftWithPurchaseSpecialOffer>) {
        _promotionOffers.addAll(offers)
    }

    fun addPromotionOffer(offer: GiftWithPurchaseSpecialOffer) {
        _promotionOffers.add(offer)
    }

    fun addActivityPromotionOffer(offer: PromotionOffer) {
        _activityPromotionOffers.add(offer)
    }

    fun addMarketingContentOffer(offer: MarketingContentOffer) {
        _marketingContentOffers.add(offer)
    }

    fun addPromotionCodeOffer(offer: PromotionCodeOffer) {
        _promotionCodeOffers.add(offer)
    }

    fun hasCouponOffer(): Boolean {
        return _couponOffers.isNotEmpty()
    }

    fun hasDualPromotionOffer(): Boolean {
        // Only coupon offers are checked, and their flag comes from ShpCoupon.isDualPromotion in
        // the CouponOffer constructor.
        return couponOffers.any { it.isDualPromotion }
    }

    fun hasSpecialOffer(): Boolean {
        // Returns true when the promotion list or the point list has at least one entry. With no
        // offers added it returns false.
        return specialOffers.any { it.isNotEmpty() }
    }

    /**
     * Returns true when every gift-with-purchase offer has a non-empty firstGiftShortTitle and, if
     * any offer has sub rules, every sub rule of every offer reports isShortTitleInfoValid. With
     * no offers it returns true. For example, offer A with a short title and no sub rules plus
     * offer B with a short title and one sub rule missing a gift short title gives false.
     */
    fun isAllPromotionOfferHasShortTitle(): Boolean =
        promotionOffers.all { it.firstGiftShortTitle.isNullOrEmpty().not() } &&
                promotionOffers.any { it.subGwpRules.isNotEmpty() }.let { isNotEmpty ->
                    if (isNotEmpty.not()) true
                    else promotionOffers.all {
                        // Offers without sub rules pass this inner check, because all on an empty
                        // list is true.
                        it.subGwpRules.all { it.isShortTitleInfoValid }
                    }
                }

    fun hasDiscountWithPurchasePromotion(): Boolean =
        discountWithPurchaseSpecialOffer != null

    abstract class SpecialOffer {

        /**
         * Each subclass constructor sets this field. Both PointOffer and the store-promotion
         * constructor of PromotionOffer use STORE.
         */
        enum class Type {
            OTHER,
            COUPON,
            BUY_FREE_ONE,
            MIP,
            STORE,
            SHIPPING_CODE,
            MARKETING_CONTENT,
            GWP,
            DISCOUNT_WITH_PURCHASE,
            PROMOTION_CODE,
        }

        /**
         * FILL is the default for every offer, and only CouponOffer switches to OUTLINE.
         */
        enum class TagHeadStyle {
            OUTLINE,
            FILL
        }

        /**
         * Returns true when url is neither null nor empty. Callers can use it to decide whether
         * there is a page to open.
         */
        fun needCheckPromotionPage(): Boolean {
            return !url.isNullOrEmpty()
        }

        var id: String? = null

        var title: String? = null

        var subtitle: CharSequence? = null

        var deadline: String? = null

        var type: Type? = null

        /**
         * A null value in any of these tints means no override was set. Only CouponOffer assigns
         * them.
         */
        @ColorInt
        var subTagBgTint: Int? = null

        @ColorInt
        var tagTextTint: Int? = null

        @ColorInt
        var tagBgTint: Int? = null

        var tagHead: String? = null

        var tagDesc: String? = null

        var tagType: String? = null

        var tagHeadStyle = TagHeadStyle.FILL

        var url: String? = null

        /**
         * Stores a ShpDeliveryType name and is set only by the buy-free-one fallback URL path in
         * PromotionOffer.
         */
        var deliveryType: String? = null

        /**
         * Defaults to white. DiscountWithPurchaseSpecialOffer replaces it with the themed price
         * color and reuses it in its subtitle spans.
         */
        @ColorInt
        var subtitleTextColorId = Color.WHITE
        /**
         * Only CouponOffer sets this, from the coupon.
         */
        var isDualPromotion = false
    }

    class PromotionOffer : SpecialOffer {

        var promotionTips: String? = null

        var swCode: String? = null

        /**
         * Becomes 0 when the promotion has no rules list.
         */
        var ruleCounts: Int = 0

        var promotionType: ShpPromotionRuleType? = null

        /**
         * Builds an item-level promotion offer. The numeric promotion type decides the Type value
         * and how the URL is found.
         */
        constructor(
            context: Context,
            productPromotion: ShpProductPromotion,
            shippings: List<ShpShipping>
        ) : super() {

            when (productPromotion.type) {
                // An explicit promotion URL always wins. Otherwise a buy-free-one URL is built
                // from the id, swCode and the preferred delivery type.
                2 -> {
                    type = Type.BUY_FREE_ONE
                    url = if (!productPromotion.url.isNullOrEmpty()) {
                        productPromotion.url
                    } else {
                        // Picks the first match by priority FAST, then HOME, then STORE. For
                        // example, shippings [STORE, HOME] gives HOME, and shippings with none of
                        // the three gives null.
                        val deliveryType = when {
                            shippings.contains(ShpShipping.FAST) -> ShpDeliveryType.FAST_DELIVERY
                            shippings.contains(ShpShipping.HOME) -> ShpDeliveryType.HOME
                            shippings.contains(ShpShipping.STORE) -> ShpDeliveryType.STORE
                            else -> null
                        }
                        // The local val shadows the field, so the field is written through this.
                        // It stays null when a URL was supplied or no delivery type matched.
                        deliveryType?.let { _deliveryType ->
                            this.deliveryType = _deliveryType.name
                        }
                        ShpEndpointManager.getBuyFreeOneUrl(
                            productPromotion.id.orEmpty(),
                            productPromotion.swCode,
                            deliveryType
                        )
                    }
                }
                // Uses the same rule as the branch above: a supplied URL, else one built by
                // getMipUrl from the id and swCode.
                3 -> {
                    type = Type.MIP
                    url = if (!productPromotion.url.isNullOrEmpty()) {
                        productPromotion.url
                    } else {
                        ShpEndpointManager.getMipUrl(productPromotion.id.orEmpty(), productPromotion.swCode)
                    }
                }
                else -> {
                    // For any other type value the URL is copied as is and may be null.
                    type = Type.OTHER
                    url = productPromotion.url
                }
            }
            id = productPromotion.id
            title = productPromotion.title
            // A non-empty store tip is appended in full-width parentheses, so "Sale" with tip "T"
            // becomes "Sale（T）".
            if (productPromotion.storeTip.isNullOrEmpty().not()) {
                title = "$title（${productPromotion.storeTip}）"
            }
            // The end date is formatted as year/month/day, then the redeem-end suffix string is
            // appended.
            deadline = "${ShpStringUtils.getTimeString(productPromotion.endDate, "yyyy/MM/dd")}${context.getString(R.string.shp_coupon_redeem_end)}"
            tagHead = context.getString(R.string.shp_product_item_promotions_header_campaign)
            // The regex is a character class that removes every "$" and ",", so "$1,000" becomes
            // "1000". A null tip text stays null.
            tagDesc = ShpPromotionUtils.createTipText(productPromotion)?.replace("[$,]".toRegex(), "")
            if (productPromotion.rules.isNullOrEmpty().not()) {
                // This only runs when rules is non-empty. Otherwise promotionTips stays null.
                promotionTips = ShpPromotionUtils.concatMultiplePromotionTipText(productPromotion.rules)
                    .replace("[$,]".toRegex(), "")
            }
            swCode = productPromotion.swCode
            ruleCounts = productPromotion.rules?.size ?: 0
            promotionType = productPromotion.getFirstPromotionRule()?.type
        }

        /**
         * Builds a store-level promotion offer, always typed STORE.
         */
        constructor(context: Context, storePromotion: ShpStorePromotionDetail) : super() {
            type = Type.STORE
            id = storePromotion.promotionId
            title = storePromotion.title
            deadline = "${ShpStringUtils.getTimeString(storePromotion.endTime.orEmpty(), "yyyy/MM/dd")}${context.getString(R.string.shp_coupon_redeem_end)}"
            // The URL is chosen by priority: amount or price activity gets a single-promotion URL,
            // a cross promotion gets a cross-promotion URL keyed by the root promotion id, and
            // anything else uses the store link when it is non-empty, or null.
            url = when {
                storePromotion.isAmountActivity || storePromotion.isPriceActivity -> {
                    ShpEndpointManager.getStoreSinglePromotionUrl(storePromotion.storeId.orEmpty(), storePromotion.promotionId.orEmpty())
                }
                storePromotion.isCrossPromo -> {
                    ShpEndpointManager.getStoreCrossPromotionUrl(storePromotion.rootPromotionId.orEmpty(), storePromotion.storeId.orEmpty())
                }
                else -> if (storePromotion.link.isNullOrEmpty().not()) storePromotion.link
                else null
            }
            tagHead = context.getString(R.string.shp_product_item_promotions_header_campaign)
            // Only the first discount info is used, and a missing one makes the first three
            // branches below fail.
            val discountInfo = storePromotion.discountInfos?.discountInfo?.firstOrNull()
            tagDesc = when {
                // A freebie that is neither an amount nor a price activity gets a null description
                // here. It does not fall through to the later branches.
                storePromotion.isFreebie && discountInfo != null -> when {
                    storePromotion.isAmountActivity -> {
                        context.getString(R.string.shp_promotion_rule_count_gift, discountInfo.condition)
                    }
                    storePromotion.isPriceActivity -> {
                        // Unlike the count-based gift text above, the price condition is passed
                        // through ShpStringUtils.getNumberStringWithComma before formatting.
                        context.getString(R.string.shp_promotion_rule_price_gift, ShpStringUtils.getNumberStringWithComma(discountInfo.condition))
                    }
                    else -> null
                }
                storePromotion.isLowestPercentage && discountInfo != null -> {
                    context.getString(
                        R.string.shp_promotion_rule_lowest_percentage,
                        discountInfo.condition,
                        ShpNumberUtils.parsePercentageDiscount(discountInfo.discount)
                    )
                }
                storePromotion.isLowestFixPrice && discountInfo != null -> {
                    context.getString(
                        R.string.shp_promotion_rule_lowest_fix_price,
                        discountInfo.condition,
                        discountInfo.discount
                    )
                }
                else -> {
                    // This is the fallback for every other case, including any kind whose discount
                    // info is missing. A null from ShpPromotionRules.from leaves tagDesc null.
                    ShpPromotionRules.from(storePromotion)?.let(ShpPromotionUtils::createTipText)
                }
            }?.replace("[$,]".toRegex(), "")
        }
    }

    /**
     * A coupon offer. isRestrictedType and discountDesc are fixed at construction, while the other
     * flags may be changed after it.
     */
    class CouponOffer : SpecialOffer {

        val isRestrictedType: Boolean

        val discountDesc: String

        var isAcquireLimitedExceeded = false

        var isReceived = false

        var shouldShowActionButton = true

        var securityKey: String? = null

        companion object {
            /**
             * This is the query parameter read from a store e-coupon link to fill securityKey.
             */
            private const val QUERY_PARAMETER_SECURITY_KEY = "s"
        }

        /**
         * Reads every field from the coupon. The store e-coupon constructor below reuses this one.
         */
        constructor(context: Context, coupon: ShpCoupon) : super() {
            isRestrictedType = coupon.isRestrictedType()
            // An empty string stands for a coupon with no discount rule.
            discountDesc = coupon.discountRule?.getDescription() ?: ""

            val styledAttrs = context.getStyledAttrs()

            type = Type.COUPON
            id = coupon.campaignId
            title = coupon.getPromotionDesc(isShort = false)
            // The end time includes hours and minutes. Price-constrained coupons get the
            // receive-end suffix, and all others get the redeem-end suffix.
            deadline = "${ShpStringUtils.getTimeString(
                coupon.redeemEndTime,
                "yyyy/MM/dd HH:mm"
            )}${
            context.getString(
                if (coupon.isPriceConstrain) {
                R.string.shp_coupon_redeem_receive_end
            } else {
                    R.string.shp_coupon_redeem_end
                }
            )
            }"
            tagHead = context.getString(R.string.shp_coupon)
            tagHeadStyle = TagHeadStyle.OUTLINE
            // This primary tag color is the default, and restricted coupons overwrite it below.
            tagBgTint = styledAttrs.getColor(R.attr.shpTagPrimary)
            tagDesc = coupon.getPromotionDesc(isShort = true)
            isDualPromotion = coupon.isDualPromotion()
            isAcquireLimitedExceeded = coupon.acquireStatus == ShpCouponAcquireStatus.LIMIT_EXCEEDED
            // This string comes from the string extension rather than from context, and it is set
            // only for dual promotions.
            if (isDualPromotion) tagType = R.string.shp_item_dual_promotion_label.string()
            // Restricted coupons take the themed VIP color for the tag background, tag text and
            // sub tag, and are marked as received.
            if (coupon.isRestrictedType()) {
                val color = styledAttrs.getColor(R.attr.shpTagVip)
                tagBgTint = color
                tagTextTint = color
                subTagBgTint = color
                isReceived = true
            }
        }

        /**
         * Converts the store coupon with ShpCoupon.from and runs the constructor above first. The
         * body then overrides values derived from the converted coupon.
         */
        constructor(context: Context, coupon: ShpStoreEcouponActivity) :
            this(context, ShpCoupon.from(coupon)) {
                // securityKey stays null when the link is null or empty, or when it has no "s"
                // parameter.
                coupon.link?.takeIf { it.isNotEmpty() }?.let {
                    securityKey = Uri.parse(it).getQueryParameter(QUERY_PARAMETER_SECURITY_KEY)
                }
                title = coupon.title
                shouldShowActionButton = coupon.isPriceConstrainType.not()
                // This replaces the value taken from the acquire status in the delegated
                // constructor.
                isAcquireLimitedExceeded = coupon.isAllIssued
            }
    }

    /**
     * Keeps the context and source model so that copy can rebuild the same offer with a different
     * code.
     */
    class PromotionCodeOffer(
        private val context: Context,
        private val promotionCode: ShpStoreOngoingPromotionCode,
        val code: String? = null
    ) : SpecialOffer() {

        init {
            type = Type.PROMOTION_CODE
            id = promotionCode.id
            title = promotionCode.title
            deadline =
                "${ShpStringUtils.getTimeString(promotionCode.endTime, "yyyy/MM/dd HH:mm")}${
                context.getString(
                    R.string.shp_coupon_redeem_end
                )
                }"
            url = promotionCode.link
            tagHead = context.getString(R.string.shp_promotion_code)
            // The tag description and the title both use the promotion code's title.
            tagDesc = promotionCode.title
        }

        /**
         * Because code defaults to null, calling copy() with no argument gives an offer with no
         * code.
         */
        fun copy(code: String? = null): PromotionCodeOffer =
            PromotionCodeOffer(context, promotionCode, code)
    }

    /**
     * The marketing description serves as both title and tag description, and the tag head is the
     * item's own tag text.
     */
    class MarketingContentOffer : SpecialOffer {

        constructor(
            context: Context,
            marketingContentItem: ShpMarketingContentItem
        ) : super() {
            type = Type.MARKETING_CONTENT
            title = marketingContentItem.description
            deadline = "${ShpStringUtils.getTimeString(marketingContentItem.endTs, "yyyy/MM/dd")}${context.getString(R.string.shp_coupon_redeem_end)}"
            tagHead = marketingContentItem.tag
            tagDesc = marketingContentItem.description
            tagHeadStyle = TagHeadStyle.FILL
            url = marketingContentItem.url
        }
    }

    /**
     * The private no-arg constructor forces creation through create or the two secondary
     * constructors below. Property initializers such as the rule and image lists run as part of
     * it, so those lists exist before any secondary constructor body or apply block adds to them.
     */
    class GiftWithPurchaseSpecialOffer private constructor() : SpecialOffer() {

        companion object {
            private const val TIME_FORMAT = "yyyy/MM/dd HH:mm"
            /**
             * Assembles an offer from ready-made values, including prebuilt sub rules. No endpoint
             * lookup or string resource is involved.
             */
            fun create(
                id: String,
                title: String,
                url: String,
                deadLine: String,
                tagHead: String,
                tagDescription: String,
                giftImages: List<ShpImageDimens>,
                swCode: String,
                rules: List<GiftWithPurchaseRule>
            ): GiftWithPurchaseSpecialOffer = GiftWithPurchaseSpecialOffer().apply {
                this.id = id
                this.title = title
                this.url = url
                this.type = Type.GWP
                this.deadline = deadLine
                this.tagHead = tagHead
                this.tagDesc = tagDescription
                this._giftImages.addAll(giftImages)
                this.swCode = swCode
                this._subGwpRules.addAll(rules)
            }
        }

        /**
         * Builds an offer from a combo promotion. The URL here uses only the id, and swCode and
         * firstGiftShortTitle stay null.
         */
        constructor(promotion: ShpComboPromotion) : this() {
            val rules = promotion.rules.orEmpty()
            id = promotion.id
            title = promotion.title
            url = ShpEndpointManager.getGwpActivityUrl(id.orEmpty())
            type = Type.GWP
            deadline =
                "${ShpStringUtils.getTimeString(promotion.endTs, TIME_FORMAT)}${
                string(R.string.shp_coupon_redeem_end)
                }"
            tagHead = string(R.string.shp_product_item_promotions_header_gift_with_purchase)
            // A description is made only for zero or one rule. With zero rules, firstOrNull passes
            // null to createTipText.
            tagDesc = if (rules.size <= 1) {
                val theOnlyOne = rules.firstOrNull()
                ShpPromotionUtils.createTipText(theOnlyOne)
            } else null
            _giftImages.addAll(ShpGiftWithPurchaseUtil.getGiftImagesByViewOrder(rules))
        }

        /**
         * Builds an offer from an item promotion. With more than one rule it also builds one
         * GiftWithPurchaseRule per rule.
         */
        constructor(productPromotion: ShpProductPromotion) : this() {
            id = productPromotion.id
            title = productPromotion.title
            url = ShpEndpointManager.getGwpActivityUrl(id.orEmpty(), productPromotion.swCode)
            type = Type.GWP
            deadline =
                "${ShpStringUtils.getTimeString(productPromotion.endDate, TIME_FORMAT)}${
                string(R.string.shp_coupon_redeem_end)
                }"
            tagHead = string(R.string.shp_product_item_promotions_header_gift_with_purchase)
            val rules = productPromotion.rules.orEmpty()
            val isMultipleRule = rules.size > 1
            // If there are more than one gwp rule in one GWP SUPC,
            // create the first level information only (GWP tag and URL).
            // The second level information , we'll iterate each rule below and create the SubGWPRule.
            tagDesc = if (isMultipleRule) null
            else ShpPromotionUtils.createTipText(productPromotion.getFirstPromotionRule()).orEmpty()
            // The images of all rules are collected in view order, whatever the number of rules.
            _giftImages.addAll(ShpGiftWithPurchaseUtil.getGiftImagesByViewOrder(rules))
            // This shortTitle is taken from rule[0].gift[0].
            firstGiftShortTitle = productPromotion.rules?.firstOrNull()?.gifts?.firstOrNull()?.shortTitle
            swCode = productPromotion.swCode
            if (isMultipleRule) {
                rules.forEach { rule ->
                    val rulePrefix = ShpPromotionUtils.createTipText(rule)
                    val giftImages = rule.gifts.filter { gift ->
                        gift.images.isNullOrEmpty().not()
                    }.mapNotNull {
                        // Only gifts with a non-empty image list reach this step, and each
                        // contributes its last image.
                        it.images?.last()
                    }
                    val shortTitles = rule.gifts.filter { gift ->
                        gift.shortTitle.isNullOrEmpty().not()
                    }.mapNotNull {
                        it.shortTitle
                    }
                    // isShortTitleInfoValid is true only when no gift was dropped for a missing
                    // short title. For example, 3 gifts where 2 have short titles give shortTitles
                    // of size 2 and false.
                    _subGwpRules.add(
                        GiftWithPurchaseRule(
                            rulePrefix.orEmpty(),
                            shortTitles,
                            giftImages,
                            rule.gifts.size == shortTitles.size
                        )
                    )
                }
            }
        }

        /**
         * This list stays empty unless the item promotion has more than one rule or create
         * supplied rules.
         */
        private val _subGwpRules: MutableList<GiftWithPurchaseRule> = mutableListOf()

        val subGwpRules = _subGwpRules as List<GiftWithPurchaseRule>

        private val _giftImages: MutableList<ShpImageDimens> = mutableListOf()

        val giftImages = _giftImages as List<ShpImageDimens>

        var firstGiftShortTitle: String? = null

        var swCode: String? = null

        /**
         * @property [title] The tip text of the rule.
         * @property [shortTitles] The non-empty short titles of the rule's gifts.
         * @property [giftImages] The last image of every gift that has images, in view order.
         *                        It may contain more items than [shortTitles]
         *                        when only some of the gifts have a short title.
         * @property [isShortTitleInfoValid] Whether every gift of the rule has a short title.
         * */
        data class GiftWithPurchaseRule(
            val title: String,
            val shortTitles: List<String>? = null,
            val giftImages: List<ShpImageDimens>,
            val isShortTitleInfoValid: Boolean,
        )
    }

    /**
     * A store point-activity offer. Every construction path ends with type STORE.
     */
    class PointOffer : SpecialOffer {

        companion object {

            /**
             * Runs the activity constructor with a default-constructed ShpStorePointActivity, then
             * overwrites tagHead and tagDesc with the given texts.
             */
            fun create(
                context: Context,
                tagHead: String,
                tagDescription: String
            ): PointOffer = PointOffer(context, ShpStorePointActivity()).apply {
                this.tagHead = tagHead
                this.tagDesc = tagDescription
            }

            /**
             * Uses the no-arg constructor and sets every display field directly.
             */
            fun create(
                id: String,
                title: String,
                deadline: String,
                url: String,
                tagHead: String,
                tagDescription: String
            ): PointOffer = PointOffer().apply {
                this.id = id
                this.title = title
                this.deadline = deadline
                this.url = url
                this.tagHead = tagHead
                this.tagDesc = tagDescription
            }
        }

        /**
         * Delegates to the no-arg constructor first, so type is also set there.
         */
        constructor(context: Context, activity: ShpStorePointActivity) : this() {
            type = Type.STORE
            id = activity.getActivityId()
            title = activity.getTitle()
            // A null end time leaves deadline null. Otherwise the time is converted through toLong
            // before formatting.
            deadline = activity.getActivityEndTime()?.toLong()?.let { endTm ->
                "${ShpStringUtils.getTimeString(endTm.toString(), "yyyy/MM/dd HH:mm")}${context.getString(R.string.shp_coupon_redeem_end)}"
            }
            url = ShpEndpointManager.getStorePointActivityUrl(activity.getStoreId().orEmpty(), activity.getActivityId().orEmpty())
            // The tag fields are filled only when a subtype exists. An unrecognised subtype still
            // gets the point tag head, but tagDesc becomes null.
            if (activity.getSubType() != null) {
                tagHead = context.getString(R.string.shp_product_item_promotions_point_header)
                tagDesc = when (activity.getSubType()) {
                    // Both known subtypes append a fixed suffix after the rule value, each subtype
                    // with its own suffix.
                    ShpStorePointActivity.SubType.RAISE_MONEY.value -> "${activity.getRule()}倍折"
                    ShpStorePointActivity.SubType.RAISE_POINT.value -> "${activity.getRule()}倍送"
                    else -> null
                }
            }
        }

        constructor() : super() {
            type = Type.STORE
        }
    }

    class ShippingCodeOffer : SpecialOffer {

        /**
         * Builds a shipping-code offer. It is the only subclass that puts the campaign code into
         * the subtitle, through a format string.
         */
        constructor(context: Context, campaign: ShpStorePromotionCodeList.Campaign) : super() {
            type = Type.SHIPPING_CODE
            id = campaign.campaignId
            title = campaign.title
            subtitle = context.getString(R.string.shp_product_item_special_offer_price_shipping_code, campaign.code)
            deadline =
                "${ShpStringUtils.getTimeString(campaign.endTime, "yyyy/MM/dd HH:mm")}${
                context.getString(R.string.shp_coupon_redeem_end)
                }"
            url = campaign.activityLink
            tagHead = context.getString(R.string.shp_delivery_cost)
            tagDesc = campaign.discountDescription
        }
    }

    /**
     * Describes a buy-more-save offer, and its subtitle shows the saving against the item's price.
     * isDisplayed can be changed by callers after construction.
     */
    class DiscountWithPurchaseSpecialOffer(
        context: Context,
        product: ShpProduct,
        productPromotion: ShpProductPromotion,
        var isDisplayed: Boolean = false,
    ) : SpecialOffer() {
        init {
            type = Type.DISCOUNT_WITH_PURCHASE
            id = productPromotion.id
            title = context.getString(R.string.shp_promotion_rule_discount_with_purchase_tag_description)
            tagHead = context.getString(R.string.shp_promotion_rule_discount_with_purchase)
            tagDesc = context.getString(R.string.shp_promotion_rule_discount_with_purchase_tag_description)
            // This must run before the subtitle is built, because both span branches take this
            // color.
            subtitleTextColorId = context.getStyledAttrs().getColor(R.attr.shpTextPrice)

            // A promotion without quantity-reduced rules gives a discount amount of 0.
            val discountAmount = productPromotion.getQuantityReducedPriceRules()?.reducedPrice?.toInt() ?: 0

            (if (product.hasPromotionPrice()) product.promotionPrice else product.currentPrice)
                ?.toInt()?.let { currentPrice ->

                    subtitle = if (product.promotions?.filter {
                            !it.isContainsGiftWithPurchase() && it.getQuantityReducedPriceRules() == null
                        }?.size ?: 0 > 1) {
                        // With more than one such promotion, only the discount amount is shown,
                        // styled bold in the price color. The same formatted amount string is also
                        // passed as the part to style.
                        ShpStringUtils.applySpanString(
                            string(
                                R.string.shp_promotion_rule_discount_with_purchase_description,
                                string(
                                    R.string.shp_promotion_rule_discount_with_purchase_price,
                                    discountAmount
                                )
                            ),
                            arrayOf(
                                string(
                                    R.string.shp_promotion_rule_discount_with_purchase_price,
                                    discountAmount
                                )
                            ),
                            arrayOf<CharacterStyle>(TextAppearanceSpan(
                                "sans-serif-medium",
                                Typeface.BOLD,
                                context.resources.getDimensionPixelSize(R.dimen.shp_product_disount_with_purchase_text_size),
                                ColorStateList.valueOf(subtitleTextColorId),
                                null
                            ))
                        )
                    } else {
                        // Otherwise a subtraction is shown. For example, a price of 1000 and a
                        // discount of 100 give 900, and each number is formatted with
                        // numberStringWithComma.
                        val discount = currentPrice - discountAmount
                        // The three formatted numbers are passed in the same order as the three
                        // spans: bold price, bold discount, then the result in bold
                        // sans-serif-medium with the price color and size.
                        ShpStringUtils.applySpanString(
                            string(
                                R.string.shp_promotion_rule_discount_with_purchase_formula,
                                currentPrice.toDouble().numberStringWithComma().orEmpty(),
                                discountAmount.toDouble().numberStringWithComma().orEmpty(),
                                discount.toDouble().numberStringWithComma().orEmpty()
                            ),
                            arrayOf(
                                currentPrice.toDouble().numberStringWithComma().orEmpty(),
                                discountAmount.toDouble().numberStringWithComma().orEmpty(),
                                discount.toDouble().numberStringWithComma().orEmpty()
                            ),
                            arrayOf<CharacterStyle>(StyleSpan(Typeface.BOLD),
                            StyleSpan(Typeface.BOLD),
                            TextAppearanceSpan(
                                "sans-serif-medium",
                                Typeface.BOLD,
                                context.resources.getDimensionPixelSize(R.dimen.shp_product_disount_with_purchase_text_size),
                                ColorStateList.valueOf(subtitleTextColorId),
                                null
                            )),
                        )
                    }
                }
        }
    }
}
