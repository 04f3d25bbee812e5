/*
 * Extension functions on MNCProduct that format its price, read and write ad and colored-bookmark
 * markers kept in its customFields JSON, and convert it into ECProduct, ECHit, PrismPopularItem
 * and PrismBrowsingListing models. The ad and browsing-timestamp markers are key/value objects
 * inside an "entry" array of customFields, and parseAdvertisementInfo and
 * toPrismBrowsingListingExtra both search that array. setOrUpdateCustomColoredBookmark changes an
 * existing customFields object in place, so anything holding the same product sees the change. The
 * merge helpers combine two products' custom fields or options.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.ECHit
import com.yahoo.mobile.client.android.ecauction.models.ECOption
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.ECSearchImages
import com.yahoo.mobile.client.android.ecauction.models.ECSearchImage

private const val CUSTOM_COLORED_BOOKMARK = "auc_custom_colored_bookmark"

const val OPTIONS_PARAMETER_IS_USED_CAR = "is_used_car"
const val OPTIONS_PARAMETER_IS_USED_CAR_V3 = "IS_USED_CAR"
const val OPTIONS_PARAMETER_IS_BID = "isbid"
const val OPTIONS_PARAMETER_IS_BID_V3 = "IS_BIDDING"
const val OPTIONS_PARAMETER_IS_CALL_FOR_PRICE = "is_call_for_price"
const val OPTIONS_PARAMETER_IS_CALL_FOR_PRICE_V3 = "IS_CALL_FOR_PRICE"
const val OPTIONS_PARAMETER_IS_ADULT = "IS_ADULT"

/**
 * Call-for-price text is used only for a used car. Otherwise a range is shown when both bounds are
 * positive: min 100.0 and max 250.0 give the range string, but min 0.0 falls back to
 * currentPrice.price(), which may be null.
 */
fun MNCProduct.formattedPriceDesc(): String? =
    if (isUsedCar() && isCallForPrice()) {
        string(R.string.auc_product_item_call_for_price)
    } else if (minPrice > 0.0 && maxPrice > 0.0) {
        string(R.string.auc_product_item_multi_price_range, minPrice.price().orEmpty(), maxPrice.price().orEmpty())
    } else {
        currentPrice.price()
    }

/**
 * The ad type from the "ad" custom entry is returned only when ad?.isAD is true, so an "ad" entry
 * alone still yields null.
 */
val MNCProduct.activeAdType: String?
    get() = (ad?.isAD == true).let { isAd ->
        val adType = parseAdvertisementInfo().second
        if (isAd) adType else null
    }

/**
 * A null customFields or an absent bookmark key yields the default.
 */
fun MNCProduct.getCustomColoredBookmarkOrDefault(default: AucColoredBookmark = AucColoredBookmark.None) =
    customFields?.getAsString(CUSTOM_COLORED_BOOKMARK)
        ?.let { AucColoredBookmark.of(it) } ?: default

/**
 * If customFields exists, it is changed in place and this same instance is returned. Only when
 * customFields is null does copy build a new product whose fields hold just this bookmark.
 */
fun MNCProduct.setOrUpdateCustomColoredBookmark(coloredBookmark: AucColoredBookmark): MNCProduct =
    customFields?.let {
        // Ensure to remove existing, if any, then add a new one.
        it.remove(CUSTOM_COLORED_BOOKMARK)
        it.addProperty(CUSTOM_COLORED_BOOKMARK, coloredBookmark.value)
        this
    } ?: copy(
        customFields = JsonObject().apply {
            addProperty(CUSTOM_COLORED_BOOKMARK, coloredBookmark.value)
        }
    )

// Replaces the custom fields with a single entry that marks the product as an MIP advertisement.
fun MNCProduct.asMipAdvertisementProduct() = copy(
    customFields = JsonObject().apply {
        // This is the shape parseAdvertisementInfo searches for, so the result reads back as
        // (true, "mip").
        var entries = JsonArray()
        entries.add(JsonObject().apply {
            addProperty("key", "ad")
            addProperty("value", "mip")
        })
        this.add("entry", entries)
    }
)

/**
 * Returns (false, null) when customFields, the "entry" array or an object keyed "ad" is missing.
 * Otherwise it returns true with that object's "value", which may itself be null. Only the first
 * "ad" entry counts.
 */
fun MNCProduct.parseAdvertisementInfo(): Pair<Boolean, String?> {
    val entries = customFields?.get("entry")?.asJsonArray
    val field = entries?.asSequence()
        ?.map { it.asJsonObject }
        ?.find { it.get("key")?.asString == "ad" } ?: return false to null

    return true to field.get("value")?.asString
}

/**
 * Find the first square image from product listing image.
 */
fun MNCProduct.findFirstSquareListingImage(): MNCImage? {
    // Dimensions of all images are joined in order. The first one whose width equals its height
    // and has a non-empty url is returned, or null if none matches.
    return getImages().flatMap { it.dimensions }
        .find { it.width == it.height && !it.url.isNullOrEmpty() }
}

/**
 * Convert [MNCProduct.options] into [ECOption]
 */
private fun MNCProduct.toECOptions() = options.asSequence()
    .map(::ECOption).toMutableList()

/**
 * Only the exact string "ONLINE" maps to 1; any other value gives 0.
 */
private fun MNCProduct.toStatus() = if (status == "ONLINE") 1 else 0

/**
 * Returns null when extra or its seller is absent. ratingAvg is truncated by toInt, so 4.8 becomes
 * 4.
 */
fun MNCProduct.toECSeller() = extra?.seller?.run {
    ECSeller(
        id = id,
        nickname = name,
        storeName = storeName,
        ratingAvg = ratingAvg.toInt(),
        ratingCount = ratingCount,
        productCount = productCount,
        logoUrl = logoUrl,
        url = url
    )
}

/**
 * The listing as an [ECProduct]: its default image as the one image, its options, the seller
 * and an online status of 1 (0 otherwise).
 */
fun MNCProduct.toECProduct() = ECProduct(
    option = options,
    id = id,
    title = getTitle(),
    currentPrice = currentPrice,
    image = listOf(ECSearchImages(listOf(ECSearchImage(url = getDefaultImageUrl())))),
    startTime = startTime,
    endTime = endTime,
    status = toStatus(),
    sellerId = extra?.seller?.id,
    seller = toECSeller(),
    likeCount = likeCount.toString()
)

/**
 * priceOnUI truncates the price, so 99.9 becomes 99.
 */
fun MNCProduct.toECHit() = ECHit(
    id = id,
    title = getTitle(),
    image = getDefaultImageUrl(),
    priceOnUI = currentPrice.toInt(),
    likeCount = likeCount,
    sellerId = extra?.seller?.id,
    storeName = extra?.seller?.storeName,
    options = options.toTypedArray()
)

/**
 * The seller is built once and reused; with no seller, sellerName is null and sellerRating is 0.
 */
fun MNCProduct.toPrismPopularItem() = toECSeller().let { seller ->
    PrismPopularItem(
        ecOptions = toECOptions(),
        id = id,
        imageUrl = getDefaultImageUrl(),
        price = currentPrice.toString(),
        hasPromotion = promotions.isNotEmpty(),
        promotionPrice = getPromotionPrice().toString(),
        property = property?.prismPropertyValue,
        title = getTitle(),
        sellerName = seller?.nickname,
        sellerRating = seller?.rating ?: 0
    )
}

fun MNCProduct.toPrismBrowsingListing() = PrismBrowsingListing(
    extra = toPrismBrowsingListingExtra(),
    id = id,
    imageUrl = getDefaultImageUrl(),
    currentPrice = currentPrice,
    minPrice = minPrice,
    maxPrice = maxPrice,
    seller = toECSeller()?.id,
    title = getTitle(),
    url = itemUrl
)

/**
 * browsingTimestamp uses the same "entry" lookup as parseAdvertisementInfo, but takes the first
 * object keyed "timestamp"; it is null if there is none.
 */
private fun MNCProduct.toPrismBrowsingListingExtra() = PrismBrowsingListing.Extra(
    browsingTimestamp = customFields?.get("entry")
        ?.asJsonArray
        ?.asSequence()
        ?.map { it.asJsonObject }
        ?.find { it.get("key")?.asString == "timestamp" }?.get("value")?.asString,
    likeCount = likeCount,
    ecOptions = toECOptions(),
    endTime = endTime.toString()
)

/**
 * The receiver's fields are added first and then the argument's, so on a shared key the argument's
 * value wins. For example, when both have "entry", only mncProduct's array is kept rather than the
 * two being joined.
 */
fun MNCProduct.getMergeCustomFields(mncProduct: MNCProduct) = JsonObject().apply {
    this@getMergeCustomFields.customFields?.flattenTo(this)
    mncProduct.customFields?.flattenTo(this)
}

/**
 * The receiver's options come first. distinct keeps the first occurrence of each equal option, so
 * order is preserved.
 */
fun MNCProduct.getMergeOptions(mncProduct: MNCProduct) = (options + mncProduct.options).distinct()

/**
 * Any key already present in fields is overwritten.
 */
private fun JsonObject.flattenTo(fields: JsonObject) {
    this.entrySet().forEach { field -> fields.add(field.key, field.value) }
}
