/*
 * Extension properties and functions on AucListingItem that work out display values (price, status
 * text, images), sort the item by status, category attributes, shipping and payment, and turn it
 * into picker items, post-data models and an MNCProduct. The category checks look up their
 * attribute keys and values from string resources through string(...) on every call. toMNCProduct
 * ties most of the rest together: it uses statusDescription, isRestricted, priceSet and priceOnUI.
 * It then lets bid data override the start and end times it first set from the listing dates.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPriceType
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucCategory
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.models.getAttribute
import com.yahoo.mobile.client.android.ecauction.models.hasAttribute
import com.yahoo.mobile.client.android.ecauction.models.factory.post.formatPrice
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Starts from the selling price, but for a BID item with bid data it uses the current bid, then
 * the buy-now price, and otherwise 0.0. For example, current "0" and buyNow "500" give 500.0. For
 * a BID item the selling price is always replaced, even when both bid prices are zero. A missing
 * or non-numeric selling price on a non-bid item yields 0.0.
 */
val AucListingItem.priceOnUI: Double
    get() {
        var price: Double? = price.selling?.toDoubleOrNull()
        val bid = this.bid
        if (type == AucListingType.BID && bid != null) {
            val biddingPrice = bid.price.current.toDoubleOrNull() ?: 0.0
            val buyNowPrice = bid.price.buyNow?.toDoubleOrNull() ?: 0.0

            price = when {
                biddingPrice > 0 -> biddingPrice
                buyNowPrice > 0 -> buyNowPrice
                else -> biddingPrice
            }
        }

        return price ?: 0.0
    }

/**
 * Selling prices of the product models, with values that do not parse dropped; empty when there is
 * no product or no models.
 */
val AucListingItem.priceSet: List<Double>
    get() {
        val models = product?.models.orEmpty()
        return models.mapNotNull { it.selling.toDoubleOrNull() }
    }

/**
 * An empty ecid is reported as null so callers can test for a missing seller with a null check.
 */
val AucListingItem.sellerId: String?
    get() = if (seller.ecid.isNotEmpty()) seller.ecid else null

val AucListingItem.sellerPhoneNumber: String?
    get() = category.getAttribute(string(R.string.auc_product_item_category_attr_key_phone_number))

/**
 * A SHELVE item counts as in stock only when stock is above zero, and a null quantity counts as
 * zero, so it shows the out-of-stock text. ignoreOnShelve turns the in-stock on-shelf label into
 * an empty string; toMNCProduct passes true.
 */
fun AucListingItem.statusDescription(ignoreOnShelve: Boolean = false): String {
    return when (status) {
        AucListingItemStatus.DRAFT,
        AucListingItemStatus.NEW -> {
            string(R.string.auc_product_item_status_not_on_shelf)
        }
        AucListingItemStatus.SHELVE -> {
            if ((quantity?.stock ?: 0) > 0) {
                if (ignoreOnShelve) {
                    ""
                } else {
                    string(R.string.auc_posted_item_filter_onshelf)
                }
            } else {
                string(R.string.auc_product_item_status_out_of_stock)
            }
        }
        AucListingItemStatus.CLOSE,
        AucListingItemStatus.DELETE -> {
            string(R.string.auc_posted_item_filter_offshelf)
        }
        AucListingItemStatus.CANCEL -> {
            string(R.string.auc_posted_item_filter_illegal)
        }
        AucListingItemStatus.END -> {
            string(R.string.auc_product_item_status_close_with_winner)
        }
    }
}

/**
 * Searches only the first spec's values, then takes the first image of the matching value with the
 * requested rule; any missing link in the chain gives null.
 */
fun AucListingItem.getSpecImageUrl(
    specifiedSpecValueId: String,
    rule: AucImage.Rule = AucImage.Rule.ORIGIN
): String? {
    return this.product
        ?.specs
        ?.getOrNull(0)
        ?.values
        ?.firstOrNull { it.id == specifiedSpecValueId }
        ?.images
        ?.firstOrNull { it.rule == rule }
        ?.url
}

/**
 * images is a list of image groups; only the first group is searched, for the first image with the
 * given rule.
 */
fun AucListingItem.getFirstImage(rule: AucImage.Rule = AucImage.Rule.ORIGIN): AucImage? {
    return images?.firstOrNull()?.firstOrNull { it.rule == rule }
}

fun AucListingItem.getFirstImageUrl(rule: AucImage.Rule = AucImage.Rule.ORIGIN): String? {
    return getFirstImage(rule)?.url
}

val AucListingItem.isCancelled: Boolean
    get() = status == AucListingItemStatus.CANCEL

val AucListingItem.isOnShelve: Boolean
    get() = status == AucListingItemStatus.SHELVE

/**
 * An item counts as scheduled when it has any non-empty auto-on date, whatever that date is.
 */
val AucListingItem.isScheduled: Boolean
    get() = !listing.autoOnDateTime.isNullOrEmpty()

/**
 * A null quantity counts as out of stock; otherwise only a stock of exactly 0 does.
 */
val AucListingItem.isOutOfStock: Boolean
    get() = quantity == null || quantity.stock == 0

val AucListingItem.isCallForPrice: Boolean
    get() {
        // The phone-number attribute must be present before the price attribute is checked at all.
        if (sellerPhoneNumber == null) {
            return false
        }

        val rule = string(R.string.auc_product_item_category_attr_key_price)
        val value = string(R.string.auc_product_item_category_attr_value_contact_by_phone)

        return category.hasAttribute(rule, value)
    }

val AucListingItem.isUsedCar: Boolean
    get() {
        val rule = string(R.string.auc_product_item_category_attr_key_service_type)
        val value = string(R.string.auc_product_item_category_attr_value_used_car)

        return category.hasAttribute(rule, value)
    }

val AucListingItem.isRestricted: Boolean
    get() {
        val rule1 = string(R.string.auc_product_item_category_attr_key_r18_rating)
        val rule2 = string(R.string.auc_product_item_category_attr_key_r18_software_rating)
        val value = string(R.string.auc_product_item_category_attr_value_r18_restricted)

        val searchRules = listOf(rule1, rule2)
        // Only attributes titled with one of the two rating keys are looked at; the item is
        // restricted if any of their values contains the restricted value as a substring. Null
        // attributes give false.
        val filterAttributes = category.attributes?.filter { searchRules.contains(it.title) }
        var restricted = filterAttributes?.find { attribute ->
            attribute.values?.any { it.contains(value) } == true
        } != null
        return restricted
    }

/**
 * The account manager defaults to the shared instance, but a caller can pass another one.
 */
fun AucListingItem.isSellerProduct(
    accountManager: AucAccountManager = AucAccountManager.getInstance()
): Boolean {
    return accountManager.isCurrentUser(seller.ecid)
}

val AucListingItem.isHilifeItem: Boolean
    get() = isTargetShippingType(AucShipment.HILIFE_CVS)

val AucListingItem.isEscrowSupported: Boolean
    get() {
        // Only allowed payments whose type maps to a known AucPayment are considered; unknown
        // types never count towards escrow support.
        return payments
            .filter { it.isAllowed }
            .count { AucPayment.of(it.type)?.isEscrowSupport == true } > 0
    }

val AucListingItem.isMetroExpressItem: Boolean
    get() = isTargetShippingType(AucShipment.METRO_EXPRESS_DELIVERY)

val AucListingItem.isSellerNotExisted: Boolean
    get() = seller.ecid.isNullOrEmpty()

val AucListingItem.isSellerManaged: Boolean
    get() = ECProductHelper.getSellerActions(this).isNotEmpty()

val AucListingItem.hasBeenBidOn: Boolean
    get() = bid != null && bid.bidTimes > 0

/**
 * Unknown shipment names are dropped by AucShipment.of, so they never match the target. Only
 * allowed shipments are checked.
 */
private fun AucListingItem.isTargetShippingType(targetShipment: AucShipment): Boolean {
    if (shipments.isEmpty()) {
        return false
    }

    return shipments
        .filter { it.isAllowed }
        .mapNotNull { AucShipment.of(it.name) }
        .any { targetShipment == it }
}

fun AucListingItem.toDeliveryPickerItem(postType: Int): ECDeliveryPickerItem {
    // Under the shipping rule the item is available and uses the store-wide setting, with no
    // deliveries added. Otherwise a delivery is added for each allowed, known shipment.
    val item = if (isApplyShippingRule) {
        ECDeliveryPickerItem().apply {
            isAvailable = true
            isAllStoreSetting = true
        }
    } else {
        ECDeliveryPickerItem().apply {
            isAllStoreSetting = false
            // 7-11 pickup is skipped unless the feature is enabled or the post type is 2
            val shipments = shipments
                .filter {
                    // With the feature on, every shipment passes; with it off, 7-11 pickup passes
                    // only when postType is 2.
                    if (FeatureControlUtils.isSevenElevenPickNoPaymentEnabled) {
                        true
                    } else {
                        postType == 2 || it.name != AucShipment.SEVEN_PICKUP.value
                    }
                }
                .filter { it.isAllowed }

            for (shipment in shipments) {
                // Shipments with an unknown name or no first condition are skipped, and they do
                // not mark the item available. isAvailable stays false unless at least one
                // shipment gets through.
                val type = AucShipment.of(shipment.name) ?: continue

                val condition = shipment.conditions?.getOrNull(0) ?: continue
                val description = type.nameOfDelivery
                isAvailable = true
                // A fee that formatPrice cannot format is shown as an empty string.
                val feeText = condition.fee.formatPrice() ?: ""

                addDelivery(description, type, feeText)
            }
        }
    }

    return item
}

fun AucListingItem.toPaymentPickerItem(): ECPaymentPickerItem {
    // Collecting into a HashSet removes duplicate payment values and does not keep their order.
    val paymentTypes = payments.asSequence()
        .filter { it.isAllowed }
        .mapNotNull { AucPayment.of(it.type)?.value }
        .toHashSet()

    return ECPaymentPickerItem(paymentTypes)
}

/**
 * Only the three scheduling fields are copied into the post model.
 */
fun AucListingItem.toPostListing(): AucPostDataModel.Listing {
    return AucPostDataModel.Listing(
        autoOnDateTime = listing.autoOnDateTime,
        autoOffDateTime = listing.autoOffDateTime,
        autoReShelveTimes = listing.autoReShelveTimes,
    )
}

/**
 * Returns null for items without bid data; each price is reformatted with formatPrice.
 */
fun AucListingItem.toPostBid(): AucPostDataModel.Bid? {
    return bid?.let {
        AucPostDataModel.Bid(
            AucPostDataModel.Bid.Price(
                it.price.start.formatPrice(),
                it.price.reserve.formatPrice(),
                it.price.buyNow.formatPrice(),
            ),
            it.quantity,
            it.isAllowedToCloseEarly,
            it.isAutoExtension,
        )
    }
}

fun AucListingItem.toMNCProduct(): MNCProduct {
    return MNCProduct.buildProduct {
        property = MNCProperty.Auction
        id = this@toMNCProduct.id
        title = this@toMNCProduct.title
        status = statusDescription(true)
        setDescription(this@toMNCProduct.description.detail)
        shortDesc = this@toMNCProduct.description.brief
        itemUrl = this@toMNCProduct.url
        setHashtags(this@toMNCProduct.hashtags)
        likeCount = this@toMNCProduct.statistic?.favorite ?: 0
        // Listing dates are turned into epoch seconds, with 0 when they are missing or cannot be
        // parsed. For bid items, these values are overwritten further down by the bid's own start
        // and end times.
        setStartTime(AucInstantUtil.getInstantOrNull(this@toMNCProduct.listing.onDateTime)?.epochSecond?: 0)
        endTime = AucInstantUtil.getInstantOrNull(this@toMNCProduct.listing.offDateTime)?.epochSecond?: 0
        buyCount = this@toMNCProduct.quantity?.sold ?: 0
        setIsAdultProduct(isRestricted)
        extra = MNCExtra.buildExtra {
            seller = this@toMNCProduct.seller.toMNCSeller()
            bidCount = this@toMNCProduct.bid?.bidTimes ?: 0
        }

        // A multiple-price item shows the min and max of the model prices. If none of them parse,
        // it falls back to the single priceOnUI value.
        if (this@toMNCProduct.price.isMultiplePrice()) {
            val priceSet = this@toMNCProduct.priceSet
            if (priceSet.isEmpty()) {
                currentPrice = priceOnUI
            } else {
                minPrice = priceSet.min()
                maxPrice = priceSet.max()
            }
        } else {
            // The original price is used as the list price, with 0.0 when it is missing or not
            // numeric.
            listPrice = if (this@toMNCProduct.price.original?.toDoubleOrNull() == null) 0.0 else this@toMNCProduct.price.original?.toDoubleOrNull() ?: 0.0
            currentPrice = priceOnUI
        }

        // Flags are added in both a lowercase and an uppercase spelling.
        var options: MutableList<String> = mutableListOf()
        val bid = this@toMNCProduct.bid
        if (bid != null) {
            options.add("isbid")
            options.add("IS_BIDDING")
            // The bid count is set both here and in the extra built above.
            bidCount = bid.bidTimes
            biddingPrice = bid.price.current.toDoubleOrNull() ?: 0.0
            setStartTime(AucInstantUtil.getInstantOrNull(bid.startDateTime)?.epochSecond ?: 0)
            endTime = AucInstantUtil.getInstantOrNull(bid.endDateTime)?.epochSecond ?: 0
        }

        // One dimensions entry is built for each image group; a missing width or height becomes 0.
        multiImages = MNCMultiImage.buildMultiImage {
            this@toMNCProduct.images?.forEach { images ->
                addImage(MNCImageDimensions.buildImageDimensions {
                    setImageDimensions(images.map { aucImage ->
                        MNCImage.buildImage {
                            url = aucImage.url
                            width = aucImage.width ?: 0
                            height = aucImage.height ?: 0
                        }
                    })
                })
            }
        }

        // The adult flag comes from the attribute-based isRestricted check.
        if (isRestricted) {
            options.add("IS_ADULT")
        }
        // The used-car flag comes from the category type, not from the attribute check in
        // isUsedCar.
        if (this@toMNCProduct.category.type == AucCategory.Type.UsedCar) {
            options.add("is_used_car")
            options.add("IS_USED_CAR")
        }
        // The call-for-price flag comes from the price type, not from isCallForPrice.
        if (this@toMNCProduct.price.type == AucPriceType.Contact) {
            options.add("is_call_for_price")
            options.add("IS_CALL_FOR_PRICE")
        }
        setOptions(options)
    }
}
