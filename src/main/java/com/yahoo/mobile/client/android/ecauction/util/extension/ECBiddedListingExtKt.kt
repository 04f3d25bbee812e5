/*
 * Maps an ECBiddedListing to a BidListingEntity for the database. Null strings, counts and prices
 * become empty strings or zeros. Seller and bidders stay null when the source lacks them. A
 * present status is kept only if it passes validation, and otherwise becomes a default entity
 * status. The image URL always resolves, falling back to a fixed default.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity
import com.yahoo.mobile.client.android.ecauction.models.ECBidSeller
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListingStatus
import com.yahoo.mobile.client.android.ecauction.models.ECBidder

fun ECBiddedListing.toBidListingEntity(): BidListingEntity =
    BidListingEntity(
        bidListingId = id.orEmpty(),
        title = title.orEmpty(),
        endTime = endTime ?: 0L,
        totalBids = totalBids ?: 0,
        currentPrice = currentPrice ?: 0.0,
        imageUrl = this.parseImageUrl(),
        quantity = quantity ?: 0,
        myLastBidPrice = myLastBidPrice ?: 0.0,
        seller = seller?.buildSeller(),
        highestBidder = highestBidder?.buildBidder(),
        wonBidder = wonBidder?.buildBidder(),
        status = status?.buildBidListingStatus()
    )

/**
 * A non-null source status always gives a non-null entity status, and invalid ones collapse to the
 * entity's default-constructed status.
 */
private fun ECBiddedListingStatus.buildBidListingStatus() =
    if (this.isValidStatus()) {
        BidListingEntity.BidListingStatus(
            code = code,
            text = text,
            dueTs = dueTs,
            orderId = orderId
        )
    } else {
        BidListingEntity.BidListingStatus()
    }

/**
 * until excludes the upper bound, so valid codes are 0 through 9. Code 10, or code 3 with empty
 * text, is treated as invalid.
 */
private fun ECBiddedListingStatus.isValidStatus() =
    this.code in UNKNOWN_STATUS_CODE until MAX_VALID_STATUS_CODE && !this.text.isNullOrEmpty()

private fun ECBidder.buildBidder() =
    BidListingEntity.Bidder(
        ecid = ecid.orEmpty(),
        nickname = nickname,
        rating = rating ?: 0
    )

private fun ECBidSeller.buildSeller() =
    BidListingEntity.Seller(
        ecid = ecid.orEmpty(),
        screenName = screenName.orEmpty()
    )

/**
 * Takes the crop00 image of the first element. The default URL is used when images is null or
 * empty, the first element is null, no image matches the rule, or its url is null.
 */
private fun ECBiddedListing.parseImageUrl(): String {
    val defaultUrl = "https://images.example/ma/migrate/newauctions/common/item_default_45.png"
    return images?.takeIf { it.isNotEmpty() }?.let {
        it[0]?.getImageByRule(IMAGE_RULE_CROP_00)?.url
    } ?: defaultUrl
}

private const val MAX_VALID_STATUS_CODE = 10
private const val UNKNOWN_STATUS_CODE = 0
private const val IMAGE_RULE_CROP_00 = "crop00"
