/*
 * Turns order data into ECRatings values for the rating screens. getPeerDisplayName picks the
 * other party's name from the viewer's role. createInstance asks OrderManager for the other
 * party's last rating and copies it, together with the order's items, seller, buyer and id, into
 * one ECRatings.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECListing
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import org.threeten.bp.Instant

object ECRatingsHelper {
    @JvmStatic
    fun getPeerDisplayName(orderRatings: ECRatings, orderViewType: ECConstants.OrderViewType): String {
        return when (orderViewType) {
            // A buyer sees the seller's store name and a seller sees the buyer's nickname; a
            // missing party gives an empty string.
            ECConstants.OrderViewType.BUYER -> orderRatings.seller?.storeName ?: ""
            ECConstants.OrderViewType.SELLER -> orderRatings.buyer?.nickname ?: ""
        }
    }

    @JvmStatic
    fun createInstance(orderData: AucOrderDetail, orderViewType: ECConstants.OrderViewType): ECRatings {
        val orderManager = OrderManager(
                orderData.order,
                orderViewType,
                orderData.orderRatingInfo)
        // May be null; then type is 0, isHidden and isReplied are false and comments is null.
        val otherLastRating = orderManager.otherLastRating
        return ECRatings(
            type = when (otherLastRating?.rating) {
                "neutral" -> 2
                "negative" -> 1
                "positive" -> 3
                else -> 0
            },
            userMode = when (orderViewType) {
                // userMode is 0 when viewing as buyer and 1 when viewing as seller.
                ECConstants.OrderViewType.BUYER -> 0
                ECConstants.OrderViewType.SELLER -> 1
            },
            isHidden = otherLastRating?.isHidden ?: false,
            comments = otherLastRating?.let {
                // Holds exactly one comment built from the last rating.
                mutableListOf<ECOrderRatingComment>().apply {
                    add(ECOrderRatingComment().apply {
                        content = it.content
                        // Converted to seconds since the epoch; Instant.parse throws
                        // DateTimeParseException if the text is not an ISO-8601 instant.
                        createTime = Instant.parse(it.createDateTime).epochSecond
                        creator = orderManager.replierName
                    })
                }
            },
            isReplied = otherLastRating?.isReplied ?: false,
            listings = orderData.order.items.map {
                ECListing().apply {
                    id = it.platformItemId
                    title = it.title
                    // Parsed as a decimal then truncated toward zero, e.g. "120.9" gives 120;
                    // non-numeric text gives null.
                    currentPrice = it.priceStr.toDoubleOrNull()?.toInt()
                    // All of an item's images go into one ECAuctionImages; a null imageList gives
                    // an empty image list.
                    auctionImagesList = listOf(
                            ECAuctionImages(
                                    images = it.imageList.orEmpty().map { image ->
                                        ECAuctionImage(
                                                rule = image.rule?.value,
                                                url = image.url
                                        )
                                    }
                            )
                    )
                }
            },
            seller = ECSeller(
                    id = orderData.order.seller.ecid,
                    storeName = orderData.order.seller.storeName
            ),
            buyer = ECBuyer(
                    id = orderData.order.buyer.ecid,
                    nickname = orderData.order.buyer.nickname
            ),
            orderId = orderData.order.orderId // order id
        )
    }
}
