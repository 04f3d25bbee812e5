/*
 * Binds one product-detail item to a RecyclerView row, filling price, promotion, delivery, spec,
 * rating, voucher and limit sections from an ItemPageProduct. bindTo is the only entry point for
 * data: it calls the private show/setUp helpers in a fixed order, and later helpers read or
 * overwrite visibility that earlier ones set. showInfoForProduct resets the promotion title,
 * market price and store icons before the helpers that may reveal them run, and
 * hideDeliverBottomDividerIfRequired runs last so it sees the final layout. Click handling is
 * wired separately through setOnProductInfoClickListener, which reports taps on five rows back to
 * a listener together with this holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductInfoBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnProductInfoClickListener
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ScoreBarChartView
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The binding is the only handle on views; every helper writes straight into it.
 */
class StoProductInfoViewHolder(private val binding: StoItemProductInfoBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates the item layout without attaching it, as RecyclerView requires, then delegates to
     * the primary constructor.
     */
    constructor(parent: ViewGroup) : this(
        StoItemProductInfoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Starts false and becomes true after showRatingStar logs the rating display event, so that
     * event is sent at most once per holder instance, however many times it is rebound.
     */
    private var shouldLogRatingLink: Boolean = false

    /**
     * Both prediction-point widgets get the item root as their tip parent; if the root is not a
     * ViewGroup the cast yields null and neither widget is given one.
     */
    init {
        (itemView as? ViewGroup)?.let { group ->
            binding.priceContainer.productitemPredictionPoints.setTipParent(group)
            binding.priceContainer.productitemPredictionPointsVoucher.setTipParent(group)
        }
    }

    /**
     * Matches the attribute name ignoring case, so upper- or mixed-case names from the data also
     * count as the voucher end date.
     */
    private fun isVoucherEndDate(name: String) = "voucher_pd_edate".equals(name, ignoreCase = true)

    private fun isVoucherStartDate(name: String) = "voucher_pd_sdate".equals(name, ignoreCase = true)

    /**
     * Exact, case-sensitive comparison against a fixed attribute name.
     */
    private fun isVoucherAvailableMonth(name: String) =
        "\u7968\u5238\u6709\u6548\u6708\u6578" == name

    /**
     * True only when the name matches exactly and the content equals "dynamic" ignoring case;
     * setUpVoucherInfo uses this to prefer the month-based validity text over start and end dates.
     */
    private fun isVoucherDurationType(attr: ECProduct.Attribute) =
        "\u7968\u5238\u671f\u9593\u7a2e\u985e" == attr.name &&
            "dynamic".equals(attr.content, ignoreCase = true)

    /**
     * Builds the promotion title from the resource string with the decoded short promotion text
     * inserted, then colors it in two parts.
     */
    private fun createPromotionTitleSpannable(promotion: ECPromotion): Spannable {
        val prediction = promotion.promotionShortString.decodeHtmlText()

        val promotionTitle = string(
            R.string.sto_product_item_product_promotion_price,
            prediction
        )

        // Split point between the two color spans; characters before it and from it onward are
        // colored separately.
        val predictionIndex = 3
        val spannable: Spannable = SpannableString(promotionTitle)
        val redColor = color(R.color.sto_third_title_color)
        // For a 10-character title, indices 0 to 2 take sto_third_title_color and indices 3 to 9
        // take sto_store_text.
        spannable.setSpan(
            ForegroundColorSpan(redColor),
            0,
            predictionIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val textColor = color(R.color.sto_store_text)
        spannable.setSpan(
            ForegroundColorSpan(textColor),
            predictionIndex,
            promotionTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Scans the root's direct children in layout order and hides the delivery row's bottom divider
     * unless some child after the delivery row is visible.
     */
    private fun hideDeliverBottomDividerIfRequired() {
        val root = itemView as? ViewGroup ?: return
        val childCount = root.childCount

        var show = false
        var firstLineVisited = false
        // Example: children [name, deliverRow, spec (GONE), cardPromo (GONE)] leave show false, so
        // the divider is hidden; if spec were VISIBLE the loop stops there and the divider is left
        // as it was.
        for (index in 0 until childCount) {
            val child = root.getChildAt(index)
            // If the delivery row is not a direct child of the root, firstLineVisited never
            // becomes true and the divider is always hidden.
            if (child == binding.productitemDeliverRow.root) {
                firstLineVisited = true
                continue
            }

            // Do not hide bottom line if there is nth shown/visible after the first line
            if (firstLineVisited && child.visibility == View.VISIBLE) {
                show = true
                break
            }
        }

        // This only ever hides the divider and never sets it back to visible.
        if (!show) {
            binding.productitemDeliverRow.productitemDeliverBottomDivider.visibility = View.GONE
        }
    }

    /**
     * Only two exact saleType values are handled; any other value leaves the pre-order views as
     * they are.
     */
    private fun setPreOrderInfo(productDetail: ECProductDetails) {
        if (productDetail.saleType == "PreSaleByShipDate") {
            binding.productitemPreOrderDeliveryDateContainer.visibility = View.VISIBLE
            // saleTypeInfo is read as epoch seconds; null or non-numeric input gives an empty text
            // while the container is still shown.
            binding.productitemPreOrderDeliveryDate.text =
                productDetail.saleTypeInfo?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) }
                    ?.format(ECSuperDateFormatPattern.YMD) ?: ""
            binding.productitemPreOrderDeliveryDate.visibility = View.VISIBLE
        } else if (productDetail.saleType == "PreSaleByShipdays") {
            binding.productitemPreOrderDeliveryDateContainer.visibility = View.VISIBLE
            // Here saleTypeInfo is inserted as-is into the resource string, with an empty string
            // when it is null.
            binding.productitemPreOrderDeliveryDate.text = string(
                R.string.sto_product_item_delivery_after,
                productDetail.saleTypeInfo ?: ""
            )
            binding.productitemPreOrderDeliveryDate.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one spec row per dimension and logs display events, but only when the spec container
     * is still empty, so rebinding the same holder keeps the rows already added.
     */
    private fun setUpProductSpec(productDetail: ECProductDetails) {
        val specDimensions = productDetail.specDimensions
        if (specDimensions != null) {
            val dimension = specDimensions.specDimension
            if (dimension != null && binding.productitemSpecRow.productitemProductSpec.childCount == 0) {
                // The row becomes visible as soon as a dimension list exists, even if no dimension
                // ends up producing a child view.
                binding.productitemSpecRow.root.visibility = View.VISIBLE

                val specTextSep = string(R.string.sto_spec_str_separator)
                val specStrTemp = StringBuilder()
                var specStr = ""
                val inflater = LayoutInflater.from(itemView.context)

                // Dimensions whose descriptions or description list is null are skipped without
                // inflating anything.
                dimension.forEach {
                    it.descriptions?.let { descriptions ->
                        descriptions.description?.let { description ->
                            val layout = inflater.inflate(R.layout.sto_item_productitem_spec, binding.productitemSpecRow.productitemProductSpec, false)
                            layout.findViewById<TextView>(R.id.spec_label).text = it.specDimensionName
                            // The builder is shared across dimensions, so it is cleared before
                            // each one.
                            specStrTemp.setLength(0)

                            // Joins description names with the separator: names "A", "B", "C"
                            // become "A" + sep + "B" + sep + "C"; a single name has no separator.
                            description.forEachIndexed { index, productAttributeDescription ->
                                if (index > 0) specStrTemp.append(specTextSep)
                                specStrTemp.append(productAttributeDescription.name)
                            }

                            specStr = specStrTemp.toString()
                            layout.findViewById<TextView>(R.id.spec).text = specStr

                            binding.productitemSpecRow.productitemProductSpec.addView(layout)
                        }
                    }
                }

                // Both display events fire once per time the rows are built, not once per
                // dimension.
                YI13NTracker.logEvent(
                    "display_link",
                    ECEventParams("item_info", "item_attributes", null, null, null, 0, 0, null)
                )

                val flurryParams = ECFlurryParams().apply {
                    // The Flurry screen name depends on whether the product is a voucher; the
                    // YI13N event carries no screen name.
                    setScreenName(if (productDetail.productClassType == ECProduct.ProductClass.VOUCHER) {
                        YI13NTracker.SCREENNAME_VOUCHER_ITEM
                    } else {
                        YI13NTracker.SCREENNAME_ITEM_MAIN
                    })
                    linkName = "attributes"
                }
                FlurryTracker.logFlurryEvent(
                    "item_info_display",
                    flurryParams
                )
            }
        }
    }
    /**
     * Fills voucher-only views: discount and market price, location, instant-use badge, and the
     * validity period taken from the attribute list.
     */
    private fun setUpVoucherInfo(
        productDetail: ECProductDetails,
        cityDistrictMetadata: ECCityDistrictCollection?
    ) {
        // The discount text is requested only for a positive market price, and it and the market
        // price are shown only if the returned string is not empty.
        if (productDetail.marketPrice > 0) {
            val discountText = StoStringUtils.getDiscountString(productDetail.price ?: "", productDetail.marketPrice.toString())
            if (discountText.isNotEmpty()) {
                binding.priceContainer.productitemDiscount.text = discountText
                binding.priceContainer.productitemDiscount.visibility = View.VISIBLE

                binding.priceContainer.productitemMarketPrice.text = productDetail.marketPrice.toString().price()
                binding.priceContainer.productitemMarketPrice.visibility = View.VISIBLE
            }
        }

        if (productDetail.zipCodes != null && cityDistrictMetadata != null) {
            showVoucherLocation(productDetail, cityDistrictMetadata)
        }

        // This badge is only ever shown here; it is never hidden.
        if (productDetail.isVoucherInstantUse()) {
            binding.priceContainer.productitemVoucherType.visibility = View.VISIBLE
        }

        var promotionStartDate = ""
        var promotionEndDate = ""
        var validPeriod = ""
        var hasDynamicPeriod = false

        // One pass over the attributes collects start date, end date, the dynamic-period flag and
        // the month text; later matches overwrite earlier ones.
        productDetail.attributes?.let {
            it.forEach {
                val name = it.name ?: ""

                // Dates are parsed as epoch seconds; content such as "abc" becomes an empty
                // string, which later blocks the date-range text.
                if (isVoucherStartDate(name)) {
                    promotionStartDate = it.content?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) }
                        ?.format(ECSuperDateFormatPattern.YMD) ?: ""
                } else if (isVoucherEndDate(name)) {
                    promotionEndDate = it.content?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) }
                        ?.format(ECSuperDateFormatPattern.YMD) ?: ""
                }

                // A duration-type attribute only sets the flag; the month text must come from a
                // different attribute for the dynamic branch to be used.
                if (isVoucherDurationType(it)) {
                    hasDynamicPeriod = true
                } else if (isVoucherAvailableMonth(name)) {
                    validPeriod = string(
                        R.string.sto_voucher_available_duration_month,
                        it.content
                    )
                }
            }

            // The month text wins when the dynamic flag is set; otherwise both dates must be
            // non-empty, and if neither holds the period row stays as it was.
            if (hasDynamicPeriod && !TextUtils.isEmpty(validPeriod)) {
                binding.productitemPromotionPeriod.text = validPeriod
                binding.productitemPromotionPeriod.visibility = View.VISIBLE
                binding.productitemPromotionPeriodContainer.visibility = View.VISIBLE
            } else if (promotionStartDate.isNotEmpty() && promotionEndDate.isNotEmpty()) {
                binding.productitemPromotionPeriod.text = string(
                    R.string.sto_product_item_voucher_promotion_period,
                    promotionStartDate,
                    promotionEndDate
                )
                binding.productitemPromotionPeriod.visibility = View.VISIBLE
                binding.productitemPromotionPeriodContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A missing saleInfo counts as zero sold, so the buyers row is cleared and hidden unless
     * soldCount is at least 1.
     */
    private fun showBuyers(productDetail: ECProductDetails) {
        val saleInfo = productDetail.saleInfo
        val soldCount = saleInfo?.soldCount ?: 0

        if (saleInfo != null && soldCount > 0) {
            binding.productitemNumBuyers.text = string(R.string.sto_product_item_piece_purchased, soldCount)
            binding.productitemNumBuyers.visibility = View.VISIBLE
            binding.productitemNumBuyersContainer.visibility = View.VISIBLE
        } else {
            binding.productitemNumBuyers.text = ""
            binding.productitemNumBuyers.visibility = View.GONE
            binding.productitemNumBuyersContainer.visibility = View.GONE
        }
    }

    /**
     * Any null link in the promotion chain, or blank content, hides the card-promotion row;
     * otherwise the content is shown as given.
     */
    private fun showCardPromoIfRequired(cardPromoData: CoBrandedCardPromotionsData?) {
        val promoContent = cardPromoData?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoContent
        if (promoContent.isNullOrBlank()) {
            binding.productitemCardPromoRow.getRoot().visibility = View.GONE
        } else {
            binding.productitemCardPromoRow.cardPromoContent.text = promoContent
            binding.productitemCardPromoRow.getRoot().visibility = View.VISIBLE
        }
    }

    /**
     * The delivery row is hidden when there is no shipping data or the product is an instant-use
     * voucher; bindTo later reads this visibility for the voucher divider.
     */
    private fun showDeliverInfo(productDetail: ECProductDetails) {
        val shippings = productDetail.shippings
        if (shippings == null || productDetail.isVoucherInstantUse()) {
            binding.productitemDeliverRow.root.visibility = View.GONE
            return
        }

        binding.productitemDeliverRow.root.visibility = View.VISIBLE

        // set up delivery condition
        val freeShippingCondition = shippings.getLowestShippingByCondition()
        // Uses the lowest shipping-by-condition entry's fee; missing condition or amount count as
        // 0.
        freeShippingCondition?.fee?.let {
            val condition = it.condition ?: 0
            val amount = it.amount ?: 0
            // A positive condition wins regardless of amount, for example condition 990 with
            // amount 60 shows the condition text with 990; condition 0 with amount 60 shows the
            // fee text; both 0 shows the free text; negative values match no branch and leave the
            // old text.
            when {
                condition > 0 -> {
                    binding.productitemDeliverRow.productitemFreeDeliverLimit.text =
                        string(R.string.sto_product_item_delivery_condition, it.condition)
                }
                condition == 0 && amount > 0 -> {
                    binding.productitemDeliverRow.productitemFreeDeliverLimit.text =
                        string(R.string.sto_product_item_delivery_fee, it.amount)
                }
                condition == 0 && amount == 0 -> {
                    binding.productitemDeliverRow.productitemFreeDeliverLimit.text =
                        string(R.string.sto_product_item_delivery_free)
                }
            }
        }

        // set up delivery facility
        val shippingList = shippings.shipping
        // Each shipping id turns on at most one store view; two ids share each view, and unknown
        // ids are ignored. Nothing here hides the views, since showInfoForProduct has already
        // reset them.
        shippingList?.forEach {
            when (it.shippingId) {
                CONV_SEVEN, CONV_SEVEN_C2C -> {
                    binding.productitemDeliverRow.productitemSevenStore.visibility = View.VISIBLE
                }
                CONV_FAMILY_C2C, CONV_FAMILY_B2C -> {
                    binding.productitemDeliverRow.productitemFamilyMart.visibility = View.VISIBLE
                }
                CONV_HILIFE_PAYSHIP, CONV_HILIFE_SHIP -> {
                    binding.productitemDeliverRow.productitemHilifeStore.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sets name and base price and resets the promotion title, market price and store views so the
     * later helpers in bindTo start from a hidden state.
     */
    private fun showInfoForProduct(productDetail: ECProductDetails) {
        val productName = productDetail.name
        val productPrice = productDetail.price

        // A null name or price leaves the previous text in place.
        productName?.let {
            binding.productitemProductName.text = productName
        }
        // The base price starts in the highlighted style; showProductPromotionInfo later switches
        // it to the plain style when a promotion applies.
        productPrice?.let {
            showOriginalPrice(productPrice.price().orEmpty(), false)
        }

        if (productDetail.productClassType != ECProduct.ProductClass.VOUCHER) {
            binding.priceContainer.productitemOriginalPriceLabel.visibility = View.VISIBLE
        }

        binding.priceContainer.productitemMarketPrice.text = ""
        binding.priceContainer.productitemMarketPrice.visibility = View.GONE
        binding.priceContainer.productitemPromotionTitle.visibility = View.GONE
        binding.priceContainer.productitemPromotionTitle.text = ""
        binding.productitemDeliverRow.productitemSevenStore.visibility = View.GONE
        binding.productitemDeliverRow.productitemFamilyMart.visibility = View.GONE
        binding.productitemDeliverRow.productitemHilifeStore.visibility = View.GONE
    }

    /**
     * Acts only when isLimit is true and limitCount is at least 1; otherwise the limit, discount
     * and app-only views are left untouched.
     */
    private fun showIsLimit(productDetail: ECProductDetails) {
        val isLimit = productDetail.isLimit ?: false
        val limitCount = productDetail.limitCount ?: 0

        if (isLimit && limitCount > 0) {
            binding.productitemIslimited.visibility = View.VISIBLE
            binding.productitemIslimited.text = string(R.string.sto_product_item_islimit, productDetail.limitCount)
            binding.productitemIsLimitedContainer.visibility = View.VISIBLE

            // For vouchers the discount view is reused to show the app-only ribbon text, replacing
            // any discount text setUpVoucherInfo wrote earlier in bindTo, and the separate appOnly
            // view is hidden; other products show appOnly and hide the discount view.
            if (productDetail.productClassType == ECProduct.ProductClass.VOUCHER) {
                binding.priceContainer.productitemDiscount.text = itemView.context.getString(R.string.sto_app_only_ribbon_text)
                binding.priceContainer.productitemDiscount.visibility = View.VISIBLE
                binding.appOnly.visibility = View.GONE
            } else {
                // limited products
                binding.priceContainer.productitemDiscount.visibility = View.GONE
                binding.appOnly.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the no-invoice row only when the flag is exactly true; null and false leave it
     * unchanged.
     */
    private fun showNoInvoice(productDetail: ECProductDetails) {
        if (productDetail.isNoInvoice == true) {
            binding.productitemNoInvoice.visibility = View.VISIBLE
            binding.productitemNoInvoiceContainer.visibility = View.VISIBLE
        }
    }

    /**
     * hasDiscount true gives the plain 14sp black style; false gives the red highlighted style
     * sized from a dimension resource, which is already in pixels, hence COMPLEX_UNIT_PX.
     */
    private fun showOriginalPrice(originalPrice: String, hasDiscount: Boolean) {
        if (hasDiscount) {
            // has discount
            // general price style
            binding.priceContainer.productitemOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            binding.priceContainer.productitemOriginalPrice.setTextColor(color(R.color.sto_text_black))
        } else {
            // highlight price style
            binding.priceContainer.productitemOriginalPrice.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                pixelSize(R.dimen.sto_product_price_text_size).toFloat())
            binding.priceContainer.productitemOriginalPrice.setTextColor(color(R.color.sto_price_red))
        }

        binding.priceContainer.productitemOriginalPrice.text = originalPrice
    }

    /**
     * Without promotions the method returns before touching either widget. With points above zero,
     * exactly one of the two widgets is shown, chosen by voucher class, and given the product.
     */
    private fun showProductPredictionPoints(product: ItemPageProduct) {
        if (product.promotions == null) return
        if (product.predictionPoint > 0) {
            if (product.productDetail?.productClassType == ECProduct.ProductClass.VOUCHER) {
                binding.priceContainer.productitemPredictionPointsVoucher.visibility = View.VISIBLE
                binding.priceContainer.productitemPredictionPointsVoucher.setPoints(product)
                binding.priceContainer.productitemPredictionPoints.visibility = View.GONE
            } else {
                binding.priceContainer.productitemPredictionPoints.visibility = View.VISIBLE
                binding.priceContainer.productitemPredictionPoints.setPoints(product)
                binding.priceContainer.productitemPredictionPointsVoucher.visibility = View.GONE
            }
        } else {
            binding.priceContainer.productitemPredictionPointsVoucher.visibility = View.GONE
            binding.priceContainer.productitemPredictionPoints.visibility = View.GONE
        }
    }

    /**
     * Shows the promotion price when the lowest-price info has a positive promotion price not
     * above the original, then may fall back to showing the voucher market price.
     */
    private fun showProductPromotionInfo(product: ItemPageProduct) {
        val productDetail = product.productDetail ?: return

        product.promotions?.lowestPriceInfo?.let {
            // Missing or unparsable prices become 0, so a bad promotionPrice skips the whole
            // promotion branch.
            val promotionPrice = it.promotionPrice?.toFloatOrNull() ?: 0f
            val originalPrice = it.originalPrice?.toFloatOrNull() ?: 0f
            if (promotionPrice > 0){
                // Example: promotion "899" with original "1200" passes; promotion "1300" with
                // original "1200" does not. A promotion equal to the original also passes.
                if (promotionPrice <= originalPrice) {
                    val promotion = product.promotions?.getPromotionById(it.promotionId)
                    // has promotion price
                    promotion?.let { promotionById ->
                        showOriginalPrice(it.originalPrice.price().orEmpty(), true)

                        binding.priceContainer.productitemPromotionTitle.text = createPromotionTitleSpannable(promotionById)
                        binding.priceContainer.productitemPromotionTitle.visibility = View.VISIBLE

                        binding.priceContainer.productitemPromotionPrice.text = it.promotionPrice.price()
                        binding.priceContainer.productitemPromotionPrice.visibility = View.VISIBLE

                        binding.priceContainer.productitemPromotionPriceLabel.visibility = View.VISIBLE
                        binding.priceContainer.productitemPromotionPriceRow.visibility = View.VISIBLE
                        binding.priceContainer.productitemMarketPrice.visibility = View.GONE
                    }

                    // Both tracking events are sent once the price check passes, even when no
                    // promotion is found for the id and nothing is shown.
                    YI13NTracker.logEvent(
                        "display_link",
                        ECEventParams("item_info", "promotion_price", null, null, null, 0, 0, null)
                    )

                    FlurryTracker.logFlurryEvent(
                        "item_info_display",
                        ECFlurryParams().apply {
                            linkName = "price"
                        }
                    )
                }
            }
        }

        // Relies on showInfoForProduct having set the title to GONE; it is still GONE here only if
        // no promotion was shown. Example: a voucher priced "500" with marketPrice 800 shows the
        // market price.
        if (binding.priceContainer.productitemPromotionTitle.visibility == View.GONE &&
            productDetail.price != null &&
            productDetail.productClassType == ECProduct.ProductClass.VOUCHER &&
            productDetail.price?.toFloatOrNull() != null &&
            productDetail.marketPrice > productDetail.price!!.toFloat()
        ) {
            binding.priceContainer.productitemMarketPrice.text = productDetail.marketPrice.toString().price()
            binding.priceContainer.productitemMarketPrice.visibility = View.VISIBLE
        }
    }

    /**
     * The star bar is always shown; a rating of 0 or less shows a count of "0" in
     * sto_third_title_color and makes the row unclickable, while a positive rating shows the
     * formatted points and comma-grouped count and makes the row clickable.
     */
    private fun showRatingStar(productDetail: ECProductDetails) {
        binding.productitemRatingRow.productitemRatingStar.visibility = View.VISIBLE

        if (productDetail.rating <= 0f) {
            binding.productitemRatingRow.productitemRatingsCount.setTextColor(color(R.color.sto_third_title_color))
            binding.productitemRatingRow.productitemRatingsCount.text =
                string(R.string.sto_product_item_review_count, "0")
            binding.productitemRatingRow.root.isClickable = false
        } else {
            binding.productitemRatingRow.productitemRatingStar.setReviewPoints(ScoreBarChartView.getFormattedPoints(productDetail.rating))
            binding.productitemRatingRow.productitemRatingsCount.setTextColor(color(R.color.sto_store_text))
            binding.productitemRatingRow.productitemRatingsCount.text =
                string(R.string.sto_product_item_review_count, productDetail.ratingCount.numberStringWithComma())
            binding.productitemRatingRow.root.isClickable = true

            // Logs the rating display event only on the first positive-rating bind of this holder.
            if (!shouldLogRatingLink) {
                FlurryTracker.logFlurryEvent(
                    "item_info_display",
                    ECFlurryParams().apply {
                        setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN)
                        linkName = "rating"
                    }
                )
                shouldLogRatingLink = true
            }
        }
    }

    /**
     * The location views are shown only when StoStringUtils returns a non-empty string.
     */
    private fun showVoucherLocation(productDetail: ECProductDetails, cityDistrictMetadata: ECCityDistrictCollection?) {
        if (productDetail.zipCodes == null || cityDistrictMetadata == null)
            return

        val locationString = StoStringUtils.getLocationString(productDetail,
            cityDistrictMetadata
        )

        if (locationString.isNotEmpty()) {
            binding.listitemProductlistLocation.text = locationString
            binding.listitemProductlistLocation.visibility = View.VISIBLE
            binding.productitemLocationContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Returns without changes when the data or its product detail is null. The call order matters:
     * the reset in showInfoForProduct must come before showProductPromotionInfo, showDeliverInfo
     * before the voucher divider check, and the divider check last.
     */
    fun bindTo(data: ItemPageProduct?, cityDistrictMetadata: ECCityDistrictCollection?) {
        if (data == null) return
        val productDetail = data.productDetail ?: return
        setPreOrderInfo(productDetail)
        showInfoForProduct(productDetail)
        showBuyers(productDetail)
        showDeliverInfo(productDetail)
        showCardPromoIfRequired(data.cardPromoData)
        showProductPredictionPoints(data)
        showNoInvoice(productDetail)
        showProductPromotionInfo(data)
        setUpProductSpec(productDetail)
        showRatingStar(productDetail)

        // For vouchers the divider is shown only when showDeliverInfo hid the delivery row, then
        // the voucher-specific views are filled.
        if (productDetail.productClassType == ECProduct.ProductClass.VOUCHER) {
            binding.voucherInfoDivider.visibility =
                if (binding.productitemDeliverRow.root.visibility == View.GONE) View.VISIBLE else View.GONE
            setUpVoucherInfo(productDetail, cityDistrictMetadata)
        }
        showIsLimit(productDetail)
        hideDeliverBottomDividerIfRequired()
    }

    /**
     * Each tap goes through the throttle wrapper and passes this holder to the listener; with a
     * null listener taps do nothing. Calling this again replaces the previous handlers.
     */
    fun setOnProductInfoClickListener(listener: OnProductInfoClickListener?) {
        binding.productitemDeliverRow.root.throttle.setOnClickListener {
            listener?.onProductDeliverClicked(this)
        }
        binding.productitemRatingRow.root.throttle.setOnClickListener {
            listener?.onProductRatingClicked(this)
        }
        binding.priceContainer.productitemPromotionTitle.throttle.setOnClickListener {
            listener?.onProductPromotionTitleClicked(this)
        }
        binding.productitemSpecRow.root.throttle.setOnClickListener {
            listener?.onProductSpecClicked(this)
        }
        binding.productitemCardPromoRow.root.throttle.setOnClickListener {
            listener?.onCardPromotionClicked(this)
        }
    }

    /**
     * Shipping ids compared against each shipping entry in showDeliverInfo; each pair maps to the
     * same store view.
     */
    companion object {
        // Convenience-store shipping ids
        private const val CONV_FAMILY_B2C = 82
        private const val CONV_FAMILY_C2C = 83
        private const val CONV_HILIFE_SHIP = 86
        private const val CONV_HILIFE_PAYSHIP = 87
        private const val CONV_SEVEN = 80
        private const val CONV_SEVEN_C2C = 88
    }
}
