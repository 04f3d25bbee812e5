/*
 * Extension helpers that convert an ECProductDetail into a bid listing or an MNCProduct, and
 * answer yes/no questions about its shipping, payment and category attributes. The shipping checks
 * read each allowed entry's type id (or, for AucListingItem, its name), map it with AucShipment.of
 * and compare the result with a target. toMNCProduct builds on isRestrictedProduct and
 * asCustomFields. Results can vary with the signed-in account's ecid, the HiLife feature flag and
 * the resolved string resources.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.ECBidSeller
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import com.yahoo.mobile.client.android.ecauction.models.ECBidder
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECShipping
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import com.yahoo.mobile.client.android.ecauction.models.toMNCMultiImage
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus

/**
 * Payment type ids are matched with startsWith against this literal, leading dot included.
 */
private const val EASY_PAY_PAYMENT_TYPE_PREFIX = ".pctc_"

fun ECProductDetail.convertToBidListing(): ECBiddedListing {
    // Read once so the same ecid stands in for the current user as highest or winning bidder.
    val ecid = AucAccountManager.getInstance().ecid
    // The base listing turns a missing endTime or price into 0 and drops null image entries.
    return ECBiddedListing(
        id = id,
        title = title,
        endTime = endTime?: 0,
        currentPrice = currentPrice ?: 0.0,
        images = images?.filterNotNull(),
        seller = seller?.let {
            ECBidSeller(it.id, it.screenName)
        }
    ).let { listing ->
        bid?.let {
            val totalQuantity = it.totalQuantity ?: 0
            val currentPrice = it.currentPrice ?: 0.0
            val lastBidPrice = it.lastBidPrice ?: 0.0
            val transactionStatus = it.transactionStatus
            // When isHighest is true the user's own ecid is used; otherwise this is the first
            // listed highest bidder, or null if that list is null or empty.
            val highestBidder = if (it.isHighest == true) ECBidder(ecid) else (it.highestBidders?.firstOrNull())
            val wonBidder = if (it.isWinner == true) ECBidder(ecid) else (it.wonBidders?.firstOrNull())
            listing.copy(
                currentPrice = currentPrice,
                highestBidder = highestBidder,
                wonBidder = wonBidder,
                quantity = totalQuantity,
                myLastBidPrice = lastBidPrice,
                status = transactionStatus
            )
        } ?: listing
    }
}

/**
 * A null shipping list gives an empty list. Entries must be allowed, and HiLife entries are also
 * dropped while the feature flag is off.
 */
fun ECProductDetail.getAvailableShipping(): List<ECShipping> {
    return shipping?.asSequence()
        ?.filter { it.isAllowed }
        ?.filter {
            // An entry with no type id still goes through AucShipment.of and is kept unless it
            // maps to HILIFE_CVS.
            val shippingType = it.type?.id ?: ""
            val auctionShippingType = AucShipment.of(MapiValue(shippingType))

            // Drops an entry only when both hold: it is HILIFE_CVS and HiLife is disabled.
            !(auctionShippingType == AucShipment.HILIFE_CVS && !FeatureControlUtils.isEnableHiLife())
        }
        ?.toList()
        ?: emptyList()
}

/**
 * 是否為限制級商品
 */
fun ECProductDetail.isRestrictedProduct(): Boolean {
    // Only attributes whose title equals one of the two key strings are checked. Any of their
    // values containing the value string (substring, not equality) makes this true, and null lists
    // count as false.
    return catAttribute?.asSequence()
        ?.filter { !it.title.isNullOrEmpty() }
        ?.filter { attribute ->
            var matchKeyString =
                attribute.title == string(R.string.auc_product_item_r18_categoryattribute_key_1)
            matchKeyString = matchKeyString || attribute.title == string(R.string.auc_product_item_r18_categoryattribute_key_2)
            matchKeyString
        }
        ?.any {
            it.values?.any { value ->
                value.contains(string(R.string.auc_product_item_r18_categoryattribute_value))
            } ?: false
        } ?: false
}

fun ECProductDetail.isHilifeItem(): Boolean {
    return isTargetShippingType(this, AucShipment.HILIFE_CVS)
}

fun ECProductDetail.isMetroExpressItem(): Boolean {
    return isTargetShippingType(this, AucShipment.METRO_EXPRESS_DELIVERY)
}

/**
 * Check product is 'easy pay' item
 */
fun ECProductDetail.isEasyPaySupportItem(): Boolean {
    val ecProductDetail = this
    // A null payment list gives a count of 0, so the result is false. Otherwise it is true when at
    // least one allowed payment's type id starts with the prefix.
    return ecProductDetail.payment?.asSequence()
        ?.filter { it.isAllowed }
        ?.filter { payment ->
            payment.type?.id?.startsWith(EASY_PAY_PAYMENT_TYPE_PREFIX) == true
        }
        ?.count() ?: 0 > 0
}

/**
 * The early return only short-circuits, since an empty sequence would also yield false. Entries
 * for which AucShipment.of returns null are skipped.
 */
private fun isTargetShippingType(ecProductDetail: ECProductDetail, type: AucShipment): Boolean {
    if (ecProductDetail.shipping == null || ecProductDetail.shipping?.isEmpty() == true) {
        return false
    }
    val shippingType = ecProductDetail.shipping?.asSequence()
        ?.filter { it.isAllowed }
        ?.mapNotNull {
            AucShipment.of(MapiValue(it.type?.id ?: ""))
        }
        ?.any { it == type }
    return shippingType ?: false
}

fun AucListingItem.isHilifeItem(): Boolean {
    return isTargetShippingType(this, AucShipment.HILIFE_CVS)
}

fun AucListingItem.isMetroExpressItem(): Boolean {
    return isTargetShippingType(this, AucShipment.METRO_EXPRESS_DELIVERY)
}

/**
 * Same check for listing items, but it reads the shipment name directly and the shipments list is
 * not nullable.
 */
private fun isTargetShippingType(auctionListingItem: AucListingItem, type: AucShipment): Boolean {
    val shipments = auctionListingItem.shipments
    if (shipments.isEmpty()) {
        return false
    }
    return shipments.asSequence()
        .filter { it.isAllowed }
        .mapNotNull {
            AucShipment.of(it.name)
        }
        .any { it == type }
}

/******************** MNC ********************/
fun ECProductDetail.asCustomFields(): JsonObject? =
    runCatching {
        // The whole detail is serialized with the MAPI Gson and re-parsed, then stored under a
        // single key. Any exception along the way makes the result null instead of propagating.
        JsonObject().apply {
            add(
                "key_custom_field_auc_product_detail",
                JsonParser.parseString(
                    GsonUtils.toJson(
                        this@asCustomFields,
                        AucGsonRegistry.gsonForMAPI
                    )
                )
            )
        }
    }.getOrNull()

fun ECProductDetail.toMNCProduct(): MNCProduct =
    MNCProduct.buildProduct {
        property = MNCProperty.Auction
        id = this@toMNCProduct.id
        title = this@toMNCProduct.title
        setDescription(this@toMNCProduct.description)
        shortDesc = this@toMNCProduct.shortDesc
        multiImages = images?.toMNCMultiImage()
        itemUrl = this@toMNCProduct.url
        setHashtags(this@toMNCProduct.hashtags)
        setBuyPrice(this@toMNCProduct.priceOnUI)
        likeCount = this@toMNCProduct.watchlistCount ?: 0
        // While bidding, the bid's price is used, falling back to 0.0 when bid is null; otherwise
        // the product's own currentPrice is used.
        currentPrice = if (this@toMNCProduct.isBidding) this@toMNCProduct.bid?.currentPrice ?: 0.0 else this@toMNCProduct.currentPrice ?: 0.0
        listPrice = this@toMNCProduct.marketPrice ?: 0.0
        setStartTime(this@toMNCProduct.startTime ?: 0L)
        endTime = this@toMNCProduct.endTime ?: 0L
        buyCount = this@toMNCProduct.soldQuantity ?: 0
        bidCount = this@toMNCProduct.bid?.totalBids ?: 0
        // Unlike currentPrice, this always takes the bid price, whether or not the item is
        // bidding.
        biddingPrice = this@toMNCProduct.bid?.currentPrice ?: 0.0
        setIsAdultProduct(this@toMNCProduct.isRestrictedProduct())
        extra = MNCExtra.buildExtra {
            seller = this@toMNCProduct.seller?.toMNCSeller()
            bidCount = this@toMNCProduct.bid?.totalBids ?: 0
        }
        setDuplicateItem(this@toMNCProduct.product?.isDuplicateItem ?: false)

        // A bidding item gets both the "isbid" and "IS_BIDDING" flags, and a restricted one gets
        // "IS_ADULT"; absent flags are dropped by listOfNotNull.
        setOptions(listOfNotNull(
            "isbid".takeIf { this@toMNCProduct.isBidding },
            "IS_BIDDING".takeIf { this@toMNCProduct.isBidding },
            "IS_ADULT".takeIf { isRestrictedProduct() }
        ))

        // May pass null when serialization in asCustomFields failed.
        setCustomFields(asCustomFields())

        // An on-shelf item with stock leaves the status unset. An off-shelf item gets a text
        // status, and deleted wins over violation, so an item that is both shows the
        // permanently-deleted text.
        if (isOnShelve && isOutOfStock) {
            setStatus(MNCProductStatus.OnlineNoStock)
        } else if (!isOnShelve) {
            if (isDeleted) {
                status = string(R.string.auc_posted_item_permanently_deleted)
            } else if (isViolation) {
                status = string(R.string.auc_posted_item_filter_illegal)
            } else {
                status = string(R.string.auc_posted_item_filter_offshelf)
            }
        }
    }
