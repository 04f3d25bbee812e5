/*
 * Converts an AucListingItem into a parcelable UI model that has a listing part, the seller and an
 * optional bid part. All of it is built in from(). Most fields are copied straight across. The
 * bid's end date time becomes an Instant, and the listing takes the first image under the CROP00
 * rule. BidUiModel also works out whether the current price has enough integer digits to count as
 * long.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSeller
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl

import java.math.BigDecimal

import kotlinx.parcelize.Parcelize

import org.threeten.bp.Instant

@Parcelize
data class BidContentUiModel(
    val listing: ListingUiModel,
    val seller: AucSeller,
    val bid: BidUiModel?,
) : Parcelable {
    @Parcelize
    data class ListingUiModel(
        val status: AucListingItemStatus?,
        val listingId: String?,
        val listingTitle: String?,
        val totalQuantity: Int?,
        val defaultImageUrl: String?,
    ) : Parcelable

    @Parcelize
    data class BidUiModel(
        val endInstant: Instant?,
        val isAllowedToCloseEarly: Boolean?,
        val isAutoExtension: Boolean?,
        val price: AucBid.Price?,
    ) : Parcelable {
        /**
         * Returns true when price.current, taken as a whole number, prints to at least five
         * characters. For example, "12345" gives true and "9999" gives false.
         */
        fun withLongDigits(): Boolean {
            // A null price or an unparsable value throws inside runCatching and yields false. So
            // does a non-zero fraction such as "12.5", because setScale(0) is called without a
            // rounding mode.
            return runCatching { BigDecimal(price?.current).setScale(0) }.getOrNull()
                ?.let {
                    // This counts characters of the plain string, so a leading minus sign counts
                    // too. For example, "-1234" has length 5.
                    val integerCount = it.toPlainString().length
                    integerCount >= 5
                } ?: false
        }
    }

    companion object {
        fun from(listingItem: AucListingItem): BidContentUiModel {
            val listing = run {
                // totalQuantity is null when the listing has no quantity. Every other listing
                // field is passed through unchanged.
                BidContentUiModel.ListingUiModel(
                    status = listingItem.status,
                    listingId = listingItem.id,
                    listingTitle = listingItem.title,
                    totalQuantity = listingItem.quantity?.stock,
                    defaultImageUrl = listingItem.getFirstImageUrl(AucImage.Rule.CROP00),
                )
            }

            // takeIf { it != null } acts as a plain null check. A listing without bid data gives a
            // null bid part.
            val bid = listingItem.bid.takeIf { it != null }?.let { bid ->
                BidUiModel(
                    endInstant = AucInstantUtil.getInstantOrNull(bid.endDateTime),
                    isAllowedToCloseEarly = bid.isAllowedToCloseEarly,
                    isAutoExtension = bid.isAutoExtension,
                    price = bid.price,
                )
            }

            val seller = listingItem.seller

            return BidContentUiModel(listing, seller, bid)
        }
    }
}
