/*
 * Fills the product-information block of an item page from an ItemPageProduct. It covers name and
 * price, promotion price, prediction points, delivery fees and shipping icons, buyer count,
 * invoice and purchase-limit notes, spec rows, card promotion and rating, plus discount, location
 * and validity period for vouchers. bindTo is the single entry point and calls the private helpers
 * in a fixed order, because several of them write the same views: showInfoForProduct hides the
 * market price, promotion title and shipping icons before later helpers may show them again, and
 * the voucher and limit steps can both write the discount ribbon. The last step reads the
 * visibility that every earlier step left behind to decide whether the divider under the delivery
 * row stays. Row clicks are forwarded to an OnProductInfoClickListener, and some display events
 * are sent to the YI13N and Flurry trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getNumberStringWithComma
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ScoreBarChartView
import com.yahoo.mobile.client.android.ecstore.ui.StoPredictionPointsView
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView
import com.yahoo.mobile.client.android.ecstore.ui.StoRibbonTextView
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class ProductInfoViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.sto_item_product_info, parent) {
    /**
     * Starts false and is set true after the first rating display event, so that event is logged
     * at most once per holder instance, however often the holder is rebound.
     */
    private var shouldLogRatingLink = false
    /**
     * Every child view is looked up once, when the holder is built. Each non-null cast with as
     * throws at construction if the layout lacks the id or holds a different view type.
     */
    private val appOnlyView = itemView.findViewById(R.id.app_only) as TextView
    private val productNameView = itemView.findViewById(R.id.productitem_product_name) as TextView
    private val ratingView = itemView.findViewById<View>(R.id.productitem_rating_row)
    private val ratingStarView = itemView.findViewById(R.id.productitem_rating_star) as StoReviewStarsView
    private val ratingCountView = itemView.findViewById(R.id.productitem_ratings_count) as TextView
    private val originalPriceLabelView = itemView.findViewById(R.id.productitem_original_price_label) as TextView
    private val discountView = itemView.findViewById(R.id.productitem_discount) as StoRibbonTextView
    private val originalPriceView = itemView.findViewById(R.id.productitem_original_price) as TextView
    private val marketPriceView = itemView.findViewById(R.id.productitem_market_price) as TextView
    private val predictionPointsView = itemView.findViewById(R.id.productitem_prediction_points) as StoPredictionPointsView
    private val voucherTypeView = itemView.findViewById(R.id.productitem_voucher_type) as TextView
    private val voucherPredictionPointsView = itemView.findViewById(R.id.productitem_prediction_points_voucher) as StoPredictionPointsView
    private val promotionPriceRowView = itemView.findViewById(R.id.productitem_promotion_price_row) as ViewGroup
    private val promotionPriceLabelView = itemView.findViewById(R.id.productitem_promotion_price_label) as TextView
    private val promotionPriceView = itemView.findViewById(R.id.productitem_promotion_price) as TextView
    private val promotionTitleView = itemView.findViewById(R.id.productitem_promotion_title) as Button
    private val deliverView = itemView.findViewById<View>(R.id.productitem_deliver_row)
    private val deliverInfoView = itemView.findViewById(R.id.productitem_free_deliver_limit) as TextView
    private val deliverBottomDividerView = itemView.findViewById<View>(R.id.productitem_deliver_bottom_divider)
    private val shippingElevenView = itemView.findViewById(R.id.productitem_seven_store) as ImageView
    private val shippingFamilyMartView = itemView.findViewById(R.id.productitem_family_mart) as ImageView
    private val shippingHiLifeView = itemView.findViewById(R.id.productitem_hilife_store) as ImageView
    private val voucherInfoDividerView = itemView.findViewById<View>(R.id.voucher_info_divider)
    private val promotionPeriodContainer = itemView.findViewById<View>(R.id.productitem_promotion_period_container)
    private val promotionPeriodView = itemView.findViewById(R.id.productitem_promotion_period) as TextView
    private val locationContainer = itemView.findViewById<View>(R.id.productitem_location_container)
    private val locationView = itemView.findViewById(R.id.listitem_productlist_location) as TextView
    private val numberOfBuyersContainer = itemView.findViewById<View>(R.id.productitem_num_buyers_container)
    private val numberOfBuyersView = itemView.findViewById(R.id.productitem_num_buyers) as TextView
    private val deliverDateContainer = itemView.findViewById<View>(R.id.productitem_pre_order_delivery_date_container)
    private val deliverDateView = itemView.findViewById(R.id.productitem_pre_order_delivery_date) as TextView
    private val noInvoiceContainer = itemView.findViewById<View>(R.id.productitem_no_invoice_container)
    private val noInvoiceView = itemView.findViewById(R.id.productitem_no_invoice) as TextView
    private val isLimitContainer = itemView.findViewById<View>(R.id.productitem_is_limited_container)
    private val isLimitView = itemView.findViewById(R.id.productitem_islimited) as TextView
    private val specRowView = itemView.findViewById<View>(R.id.productitem_spec_row)
    private val specContainer = itemView.findViewById(R.id.productitem_product_spec) as LinearLayout
    private val cardPromoContainer = itemView.findViewById<View>(R.id.productitem_card_promo_row)
    private val cardPromoContentView = itemView.findViewById(R.id.card_promo_content) as TextView

    init {
        val itemView = itemView
        // Both points views get the whole item view as their tip parent, but only when the root
        // view is a ViewGroup.
        if (itemView is ViewGroup) {
            predictionPointsView.setTipParent(itemView)
            voucherPredictionPointsView.setTipParent(itemView)
        }
    }

    /**
     * Formats the HTML-decoded short promotion string into a string resource. It then colours the
     * first three characters with one colour and the rest with another. For a formatted title of
     * 12 characters, the spans cover 0 to 3 and 3 to 12.
     */
    private fun createPromotionTitleSpannable(promotion: ECPromotion): Spannable {
        val promotionString = promotion.promotionShortString.fromHtml()
        val titleString = string(R.string.sto_product_item_product_promotion_price, promotionString)
        val promoPrefixColor = color(R.color.sto_third_title_color)
        val promoPostFixColor = color(R.color.sto_store_text)
        val titleSpannable = SpannableString(titleString)
        titleSpannable.setSpan(ForegroundColorSpan(promoPrefixColor), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleSpannable.setSpan(ForegroundColorSpan(promoPostFixColor),
                3, titleString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return titleSpannable
    }

    /**
     * Hides the divider under the delivery row when no direct child of the item view that comes
     * after deliverView is visible. This method only ever hides the divider and never shows it.
     */
    private fun hideDeliverBottomDividerIfRequired() {
        if (itemView !is ViewGroup) return

        var hasVisibilitySibling = false
        val viewGroup = itemView as ViewGroup
        val totalChildView = viewGroup.childCount
        // Enumerate all items after deliverView
        var index = 0
        // counterStart flips once deliverView itself is reached, so only later siblings count. If
        // deliverView is not a direct child of the item view, nothing is counted and the divider
        // is hidden.
        var counterStart = false
        while (index < totalChildView) {
            val view = viewGroup.getChildAt(index)
            if (view == deliverView) {
                counterStart = true
                index++
                continue
            }

            if (counterStart) {
                if (view.visibility == View.VISIBLE) {
                    hasVisibilitySibling = true
                    // Setting index to the child count, followed by the increment below, ends the
                    // loop at the first visible sibling, since one visible sibling is enough to
                    // keep the divider.
                    index = totalChildView
                }
            }
            index++
        }

        if (!hasVisibilitySibling) {
            deliverBottomDividerView.visibility = View.GONE
        }
    }

    private fun isVoucherAvailableMonth(attributeName: String): Boolean {
        return AVAILABLE_MONTH_ATTR_NAME == attributeName
    }

    /**
     * Matches only when the attribute name equals the duration constant exactly and its content
     * equals the dynamic marker ignoring case. So "Dynamic" and "DYNAMIC" both count as content,
     * while the name must match case for case.
     */
    private fun isVoucherDurationType(attribute: ECProduct.Attribute): Boolean {
        return DURATION_ATTR_NAME == attribute.name && DURATION_TYPE_DYNAMIC.equals(attribute.content, true)
    }

    /**
     * Start and end date names are matched ignoring case, unlike the available-month name, which
     * must match exactly.
     */
    private fun isVoucherEndDate(attributeName: String): Boolean {
        return VOUCHER_END_DATE.equals(attributeName, true)
    }

    private fun isVoucherStartDate(attributeName: String): Boolean {
        return VOUCHER_START_DATE.equals(attributeName, true)
    }

    /**
     * Shows a delivery note only for the two pre-sale types. Any other sale type, null included,
     * leaves the date row as it was. For ship-days sales the raw info goes into a string resource,
     * with null becoming an empty string; for ship-date sales the info is formatted as a
     * year/month/day date.
     */
    private fun setPreOrderInfo(productDetail: ECProductDetails) {
        when (productDetail.saleType) {
            "PreSaleByShipdays" -> {
                deliverDateContainer.visibility = View.VISIBLE
                deliverDateView.text = string(R.string.sto_product_item_delivery_after,
                        productDetail.saleTypeInfo ?: "")
                deliverDateView.visibility = View.VISIBLE
            }

            "PreSaleByShipDate" -> {
                deliverDateContainer.visibility = View.VISIBLE
                deliverDateView.text = StringUtils.getTimeString(productDetail.saleTypeInfo, "yyyy/MM/dd")
                deliverDateView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Inflates one row per spec dimension into specContainer and then logs display events. It
     * returns at once if the container already has children, so rebinding the same holder neither
     * duplicates rows nor repeats the tracking.
     */
    private fun setUpProductSpec(productDetail: ECProductDetails) {
        val specDims = productDetail.specDimensions ?: return
        val specs = specDims.specDimension ?: return

        if (specContainer.childCount != 0) {
            return
        }

        // The row is made visible before the loop, so it stays visible even if every spec is
        // skipped. In that case the container stays empty, and the next bind runs the whole build
        // and its tracking again.
        specRowView.visibility = View.VISIBLE

        val specValueContainerBuilder = StringBuilder()
        val separator = string(R.string.sto_spec_str_separator)

        val context = itemView.context
        val layoutInflator = LayoutInflater.from(context)
        for (spec in specs) {

            //Skip empty spec
            val description = spec.descriptions?.description ?: continue

            val specItemView = layoutInflator.inflate(R.layout.sto_item_productitem_spec, specContainer, false)

            val specLabelView = specItemView.findViewById(R.id.spec_label) as TextView
            val specDescriptionView = specItemView.findViewById(R.id.spec) as TextView

            specLabelView.text = spec.specDimensionName
            // The builder is shared across specs and cleared here, so each row holds only its own
            // values.
            specValueContainerBuilder.setLength(0)

            val size = description.size
            var descriptionItem: ECProductDetails.Description
            // The separator goes only between items. Descriptions named S, M and L give S,
            // separator, M, separator, L. An empty list gives empty text.
            for (i in 0..size - 1) {
                descriptionItem = description[i]
                if (i > 0) {
                    specValueContainerBuilder.append(separator)
                }
                specValueContainerBuilder.append(descriptionItem.name)
            }
            specDescriptionView.text = specValueContainerBuilder.toString()
            specContainer.addView(specItemView)
        }
        // The Flurry event is tagged with the voucher or the ordinary item screen name, depending
        // on the product class. The YI13N event has the same parameters either way.
        val screenName: ECSuperScreenName
        if (productDetail.productClassType == ECProduct.ProductClass.VOUCHER) {
            screenName = YI13NTracker.SCREENNAME_VOUCHER_ITEM
        } else {
            screenName = YI13NTracker.SCREENNAME_ITEM_MAIN
        }
        // Log YI13N
        YI13NTracker.logEvent("display_link", ECEventParams("item_info",
                "item_attributes", null, null, null, 0, 0, null))

        //Log flurry
        val params = ECFlurryParams()
        params.setScreenName(screenName)
        params.setLinkName("attributes")
        FlurryTracker.logFlurryEvent("item_info_display", params)

    }

    /**
     * Adds the voucher-only parts: discount ribbon and market price, location, instant-use label,
     * and a validity period read from the product attributes.
     */
    private fun setUpVoucherInfo(productDetail: ECProductDetails,
                                 cityDistrictCollection: ECCityDistrictCollection?) {

        // Show discount
        if (productDetail.marketPrice > 0) {
            // The discount shows only when the market price is positive and the computed discount
            // string is not empty. A null price is passed as an empty string.
            val discount = StoStringUtils.getDiscountString(productDetail.price ?: "",
                    productDetail.marketPrice.toString())
            if (discount.length > 0) {
                discountView.text = discount
                discountView.visibility = View.VISIBLE
                marketPriceView.text = StringUtils.getPrice(productDetail.marketPrice.toString())
                marketPriceView.visibility = View.VISIBLE
            }
        }

        // Show voucher geofence location
        if (productDetail.zipCodes != null && cityDistrictCollection != null) {
            showVoucherLocation(productDetail, cityDistrictCollection)
        }

        // Is Instant use
        if (productDetail.isVoucherInstantUse()) {
            voucherTypeView.visibility = View.VISIBLE
        }

        // Without attributes the method stops here and leaves the period row untouched, although
        // the discount, location and instant-use steps above have already run.
        val attributes = productDetail.attributes ?: return

        var dynamicDuration = false
        var availableMonth = ""
        var startDate: CharSequence = ""
        var endDate: CharSequence = ""
        // When the same attribute name appears more than once, the later one wins, because each
        // match overwrites the earlier value.
        for (attribute in attributes) {
            val name = attribute.name ?: ""
            if (isVoucherStartDate(name)) {
                startDate = StringUtils.getTimeString(attribute.content, "yyyy/MM/dd")
            } else if (isVoucherEndDate(name)) {
                endDate = StringUtils.getTimeString(attribute.content, "yyyy/MM/dd")
            }
            if (isVoucherDurationType(attribute)) {
                dynamicDuration = true
            } else if (isVoucherAvailableMonth(name)) {
                availableMonth = string(R.string.sto_voucher_available_duration_month, attribute.content)
            }
        }

        // A dynamic duration with a non-empty available-month text takes precedence; otherwise
        // both start and end dates must be non-empty. For example, a dynamic duration plus an
        // available month of 6 shows the month text, while a dynamic duration without that
        // attribute falls back to the date range.
        if (dynamicDuration && !TextUtils.isEmpty(availableMonth)) {
            promotionPeriodView.text = availableMonth
            promotionPeriodView.visibility = View.VISIBLE
            promotionPeriodContainer.visibility = View.VISIBLE
        } else if (startDate.length > 0 && endDate.length > 0) {
            promotionPeriodView.text = string(R.string.sto_product_item_voucher_promotion_period,
                    startDate, endDate)
            promotionPeriodView.visibility = View.VISIBLE
            promotionPeriodContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A null sale info, or a sold count that is null or zero, hides the buyers row and clears its
     * text. Only a positive count is formatted into the resource.
     */
    private fun showBuyers(productDetails: ECProductDetails) {
        val saleInfo = productDetails.saleInfo
        if (saleInfo != null && (saleInfo.soldCount ?: 0) > 0) {
            val buyText = string(R.string.sto_product_item_piece_purchased, saleInfo.soldCount)
            numberOfBuyersView.text = buyText
            numberOfBuyersView.visibility = View.VISIBLE
            numberOfBuyersContainer.visibility = View.VISIBLE
        } else {
            numberOfBuyersView.text = ""
            numberOfBuyersView.visibility = View.GONE
            numberOfBuyersContainer.visibility = View.GONE
        }
    }

    /**
     * Reads the promo text through a chain of nullable fields. Any missing link, or blank text,
     * hides the row.
     */
    private fun showCardPromoIfRequired(cardPromoData: CoBrandedCardPromotionsData?) {
        val promoContent: String? = cardPromoData?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoContent
        if (promoContent.isNullOrBlank()) {
            cardPromoContainer.visibility = View.GONE
        } else {
            cardPromoContentView.text = promoContent
            cardPromoContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the delivery row when there is no shippings data or the voucher is for instant use.
     * Otherwise it shows the row with a fee note and shipping icons.
     */
    private fun showDeliverInfo(productDetails: ECProductDetails) {
        val shippings = productDetails.shippings
        if (shippings == null || productDetails.isVoucherInstantUse()) {
            deliverView.visibility = View.GONE
            return
        }

        deliverView.visibility = View.VISIBLE

        // When no lowest shipping is found, the fee note below is skipped and keeps its earlier
        // text.
        val lowestShipping = shippings.getLowestShippingByCondition()
        // Deliver Info
        val shippingFee = lowestShipping?.fee
        // A positive condition shows the threshold. A condition of zero with a positive amount
        // shows the fee. A zero condition with a zero amount shows free delivery. With a null
        // condition no branch matches, since null is not equal to 0, and the text keeps its
        // previous value.
        if (shippingFee != null) {
            if ((shippingFee.condition ?: 0) > 0) {
                // Minimum purchase amount for the delivery condition
                deliverInfoView.text = string(R.string.sto_product_item_delivery_condition, shippingFee.condition)
            } else if (shippingFee.condition == 0 && (shippingFee.amount ?: 0) > 0) {
                // Fixed shipping fee
                deliverInfoView.text = string(R.string.sto_product_item_delivery_fee, shippingFee.amount)
            } else if (shippingFee.condition == 0 && shippingFee.amount == 0) {
                // Free deliver limit
                deliverInfoView.text = string(R.string.sto_product_item_delivery_free)
            }
        }

        // Check all available stores
        for (shipping in shippings.shipping ?: emptyList()) {
            // Each matching id only turns an icon on. showInfoForProduct has already hidden all
            // three, so only ids present in the list show, several ids can light the same icon,
            // and unknown ids are ignored. A null list shows no icons.
            when (shipping.shippingId) {
                CONV_SEVEN -> shippingElevenView.visibility = View.VISIBLE
                CONV_FAMILY_C2C, CONV_FAMILY_B2C
                -> shippingFamilyMartView.visibility = View.VISIBLE
                CONV_HILIFE_SHIP, CONV_HILIFE_PAYSHIP
                -> shippingHiLifeView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the name and base price and resets the views that later helpers decide on. A null name
     * or price leaves the previous text in place.
     */
    private fun showInfoForProduct(productDetails: ECProductDetails) {
        val productName = productDetails.name
        val price = productDetails.price

        if (productName != null) {
            productNameView.text = productName
        }

        if (price != null) {
            // Styles the base price as the main price. showProductPromotionInfo restyles it when a
            // promotion applies.
            showOriginalPrice(StringUtils.getPrice(price), false)
        }

        // The original-price label is made visible only for non-voucher products. For vouchers its
        // visibility is left as it was.
        if (productDetails.productClassType != ECProduct.ProductClass.VOUCHER) {
            originalPriceLabelView.visibility = View.VISIBLE
        }

        // Market price, promotion title and shipping icons are cleared here, so later helpers
        // start from hidden. showProductPromotionInfo relies on the title being GONE when it
        // decides on the market price.
        marketPriceView.text = ""
        marketPriceView.visibility = View.GONE
        promotionTitleView.visibility = View.GONE
        promotionTitleView.text = ""

        shippingElevenView.visibility = View.GONE
        shippingFamilyMartView.visibility = View.GONE
        shippingHiLifeView.visibility = View.GONE
    }

    /**
     * Shows the purchase-limit note only when isLimit is true and the count is positive. Vouchers
     * then get the ribbon text from a string resource and hide appOnlyView. Other products hide
     * the ribbon and show appOnlyView. Because bindTo calls this after setUpVoucherInfo, the
     * ribbon text set here replaces a voucher discount.
     */
    private fun showIsLimit(productDetails: ECProductDetails) {
        if (productDetails.isLimit == true && (productDetails.limitCount ?: 0) > 0) {
            isLimitView.visibility = View.VISIBLE
            isLimitView.text = string(R.string.sto_product_item_islimit, productDetails.limitCount)
            isLimitContainer.visibility = View.VISIBLE

            if (productDetails.productClassType == ECProduct.ProductClass.VOUCHER) {
                discountView.text = itemView.context.getString(R.string.sto_app_only_ribbon_text)
                discountView.visibility = View.VISIBLE
                appOnlyView.visibility = View.GONE
            } else {
                discountView.visibility = View.GONE
                appOnlyView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * When the flag is false or null nothing is changed, so the row keeps whatever visibility it
     * already had.
     */
    private fun showNoInvoice(productDetails: ECProductDetails) {
        if (productDetails.isNoInvoice == true) {
            noInvoiceView.visibility = View.VISIBLE
            noInvoiceContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A promoted price is drawn at 14sp in black. Otherwise it uses the price dimension in red.
     * pixelSize gives pixels, so that branch passes COMPLEX_UNIT_PX.
     */
    private fun showOriginalPrice(price: String?, hasPromotion: Boolean) {
        if (hasPromotion) {
            originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            originalPriceView.setTextColor(color(R.color.sto_text_black))
        } else {
            originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    pixelSize(R.dimen.sto_product_price_text_size).toFloat())
            originalPriceView.setTextColor(color(R.color.sto_price_red))
        }
        originalPriceView.text = price
    }

    /**
     * When the prediction point is positive, shows exactly one of the two points views: the
     * voucher one for voucher products, the other one otherwise. When it is not positive, both are
     * hidden.
     */
    private fun showProductPredictionPoints(itemPageProduct: ItemPageProduct) {
        if (itemPageProduct.promotions == null) {
            // Do nothing if promotions is not available yet
            return
        }
        if (itemPageProduct.predictionPoint > 0) {
            if (itemPageProduct.productDetail != null && itemPageProduct.productDetail!!.productClassType == ECProduct.ProductClass.VOUCHER) {
                voucherPredictionPointsView.visibility = View.VISIBLE
                voucherPredictionPointsView.setPoints(itemPageProduct)
                predictionPointsView.visibility = View.GONE
            } else {
                predictionPointsView.visibility = View.VISIBLE
                predictionPointsView.setPoints(itemPageProduct)
                voucherPredictionPointsView.visibility = View.GONE
            }
        } else {
            voucherPredictionPointsView.visibility = View.GONE
            predictionPointsView.visibility = View.GONE
        }
    }

    /**
     * Replaces the plain price layout with the promotion layout when the lowest-price info holds a
     * usable promotion price. A null product detail or null lowest-price info skips this part.
     */
    private fun showProductPromotionInfo(itemPageProduct: ItemPageProduct) {
        val product = itemPageProduct.productDetail ?: return
        // Display promotion price and title if lowestPriceInfo is available
        itemPageProduct.promotions?.lowestPriceInfo?.let {
            var originalPriceNumber = 0f
            var promotionPriceNumber = 0f
            // A failed parse is logged and leaves the unparsed numbers at 0. The promotion price
            // is parsed first, so if it fails both stay 0. If only the original price fails, the
            // check below fails because the original stays 0.
            try {
                promotionPriceNumber = it.promotionPrice?.toFloat() ?: 0f
                originalPriceNumber = it.originalPrice?.toFloat() ?: 0f

            } catch (e: NumberFormatException) {
                YCrashManager.logHandledException(e)
            }

            // The promotion price must be positive and not above the original. For example, 799
            // against 999 passes, while 0 or 1099 against 999 does not.
            if (promotionPriceNumber > 0 && promotionPriceNumber <= originalPriceNumber) {
                val promotion = itemPageProduct.promotions?.getPromotionById(it.promotionId)
                // If no promotion matches the id, nothing changes on screen, but the two display
                // events below are still logged.
                if (promotion != null) {
                    showOriginalPrice(StringUtils.getPrice(it.originalPrice), true)
                    promotionTitleView.text = createPromotionTitleSpannable(promotion)
                    promotionTitleView.visibility = View.VISIBLE

                    promotionPriceView.text = StringUtils.getPrice(it.promotionPrice)
                    promotionPriceView.visibility = View.VISIBLE

                    promotionPriceLabelView.visibility = View.VISIBLE
                    promotionPriceRowView.visibility = View.VISIBLE

                    marketPriceView.visibility = View.GONE
                }

                YI13NTracker.logEvent("display_link",
                        ECEventParams("item_info", "promotion_price",
                                null, null, null, 0, 0, null))

                val params = ECFlurryParams()
                params.setLinkName("price")
                FlurryTracker.logFlurryEvent("item_info_display", params)

            }
        }

        // Show market price if needed
        if (promotionTitleView.visibility == View.GONE && product.price != null) {
            // Falls back to the market price only when no promotion title was shown, the product
            // is a voucher, the price parses, and the market price is above it. A price of "500"
            // with a market price of 800 shows 800. A price of "abc" parses to null and shows
            // nothing.
            val priceNumber = product.price?.toFloatOrNull()
            if (product.productClassType == ECProduct.ProductClass.VOUCHER && priceNumber != null && product.marketPrice > priceNumber) {
                marketPriceView.text = StringUtils.getPrice(product.marketPrice.toString())
                marketPriceView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With no positive rating, the count shows 0 in the muted colour and the row is made
     * unclickable. Otherwise the formatted points and the comma-grouped count are set and the row
     * is clickable. The star view is shown in both cases, but points are set only in the positive
     * branch.
     */
    private fun showRatingStar(productDetails: ECProductDetails) {
        ratingStarView.visibility = View.VISIBLE


        if (productDetails.rating <= 0) {
            ratingCountView.setTextColor(color(R.color.sto_third_title_color))
            ratingCountView.text = string(R.string.sto_product_item_review_count, "0")
            ratingView.isClickable = false
        } else {
            val pointString = ScoreBarChartView.getFormattedPoints(productDetails.rating)
            ratingStarView.setReviewPoints(pointString)
            ratingCountView.setTextColor(color(R.color.sto_store_text))
            ratingCountView.text = string(R.string.sto_product_item_review_count,
                    productDetails.ratingCount.getNumberStringWithComma())
            ratingView.isClickable = true

            //Track event
            if (!shouldLogRatingLink) {
                val params = ECFlurryParams()
                params.setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN)
                params.setLinkName("rating")
                FlurryTracker.logFlurryEvent("item_info_display", params)
                shouldLogRatingLink = true
            }
        }
    }

    /**
     * Shows the location row only when the string built from the zip codes and the collection is
     * not empty. setUpVoucherInfo already checks the same nulls before calling.
     */
    private fun showVoucherLocation(productDetail: ECProductDetails,
                                    locationCollection: ECCityDistrictCollection?) {
        if (productDetail.zipCodes == null || locationCollection == null) {
            return
        }
        val locationString = StoStringUtils.getLocationString(productDetail, locationCollection)
        if (locationString.length > 0) {
            locationView.text = locationString
            locationView.visibility = View.VISIBLE
            locationContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A null item or a null product detail leaves every view exactly as it was.
     */
    fun bindTo(itemPageProduct: ItemPageProduct?, cityDistrictCollection: ECCityDistrictCollection?) {
        if (itemPageProduct == null) {
            return
        }
        val product = itemPageProduct.productDetail ?: return

        setPreOrderInfo(product)
        showInfoForProduct(product)
        showBuyers(product)
        showDeliverInfo(product)
        showCardPromoIfRequired(itemPageProduct.cardPromoData)
        showProductPredictionPoints(itemPageProduct)
        showNoInvoice(product)
        showProductPromotionInfo(itemPageProduct)
        setUpProductSpec(product)
        showRatingStar(product)

        // The voucher divider reads deliverView's visibility, so this check must run after
        // showDeliverInfo.
        if (product.productClassType == ECProduct.ProductClass.VOUCHER) {
            // Show divider only if deliver row hidden
            voucherInfoDividerView.visibility = if (deliverView.visibility == View.GONE) View.VISIBLE else View.GONE
            setUpVoucherInfo(product, cityDistrictCollection)
        }
        // showIsLimit runs after setUpVoucherInfo so its ribbon text wins. The divider check runs
        // last because it reads the visibility every earlier step set.
        showIsLimit(product)
        hideDeliverBottomDividerIfRequired()
    }

    /**
     * Each call replaces the previous listeners. The rating row reports clicks only while
     * showRatingStar leaves it clickable. The card promotion row registers through the throttle
     * wrapper, unlike the other rows.
     */
    fun setOnProductInfoClickListener(listener: OnProductInfoClickListener) {
        deliverView.setOnClickListener { _ -> listener.onProductDeliverClicked(this@ProductInfoViewHolder) }
        ratingView.setOnClickListener { _ -> listener.onProductRatingClicked(this@ProductInfoViewHolder) }
        promotionTitleView.setOnClickListener { _ -> listener.onProductPromotionTitleClicked(this@ProductInfoViewHolder) }
        specRowView.setOnClickListener { _ -> listener.onProductSpecClicked(this@ProductInfoViewHolder) }
        cardPromoContainer.throttle.setOnClickListener { _ -> listener.onCardPromotionClicked(this@ProductInfoViewHolder) }
    }

    /**
     * The string constants are compared with attribute names and content in the voucher helpers.
     * The integers are compared with shippingId in showDeliverInfo to pick which icon to show.
     */
    companion object {
        private val AVAILABLE_MONTH_ATTR_NAME = "票券有效月數"
        private val DURATION_ATTR_NAME = "票券期間種類"
        private val DURATION_TYPE_DYNAMIC = "dynamic"
        private val VOUCHER_START_DATE = "voucher_pd_sdate"
        private val VOUCHER_END_DATE = "voucher_pd_edate"
        private val CONV_FAMILY_B2C = 82
        private val CONV_FAMILY_C2C = 83
        private val CONV_SEVEN = 80
        private val CONV_HILIFE_SHIP = 86
        private val CONV_HILIFE_PAYSHIP = 87
    }

    /**
     * The clicks this older holder reports, with the holder itself.
     */
    interface OnProductInfoClickListener {
        /**
         * Each callback is tied to one view, as wired in setOnProductInfoClickListener: the
         * promotion title button, the rating row, the spec row, the delivery row and the card
         * promotion row.
         */
        fun onProductPromotionTitleClicked(holder: ProductInfoViewHolder)
        fun onProductRatingClicked(holder: ProductInfoViewHolder)
        fun onProductSpecClicked(holder: ProductInfoViewHolder)
        fun onProductDeliverClicked(holder: ProductInfoViewHolder)
        fun onCardPromotionClicked(holder: ProductInfoViewHolder)
    }
}
