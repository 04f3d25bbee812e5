/*
 * Builds an AucRating for an order detail from the other party's latest rating, taken from
 * OrderManager.otherLastRating, together with trading info copied from the order. The viewer's
 * role in orderRatingInfo decides who the author is: a seller view makes the buyer the author, and
 * a buyer view makes the seller the author. getPeerDisplayName later picks a name from that author
 * by the order view type.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

object AucRatingHelper {
    fun createInstance(orderData: AucOrderDetail, viewType: ECConstants.OrderViewType): AucRating {
        // OrderManager is built here only to read otherLastRating. If that is null, the content,
        // date and reply stay null and isHide falls back to false.
        val rating = OrderManager(
            order = orderData.order,
            viewType = viewType,
            orderRatingInfo = orderData.orderRatingInfo
        ).otherLastRating

        val view = orderData.orderRatingInfo?.view
        // The author is always the counterpart. A seller view takes the buyer's title and
        // nickname, a buyer view takes the seller's title and store name, and any other or null
        // view leaves all three null.
        val displayTitle = if (view == AucUserRole.SELLER) {
            orderData.order.buyer.displayTitle
        } else if (view == AucUserRole.BUYER) {
            orderData.order.seller.displayTitle
        } else {
            null
        }
        val nickname = if (view == AucUserRole.SELLER) orderData.order.buyer.nickname else null
        val storeName = if (view == AucUserRole.BUYER) orderData.order.seller.storeName else null
        val author = AucRating.Author(displayTitle, nickname, storeName)

        // The author role is the opposite of the viewer's role, and it is null when the view is
        // missing or unrecognised.
        val authorRole = view?.let {
            when (view) {
                AucUserRole.SELLER -> AucUserRole.BUYER
                AucUserRole.BUYER -> AucUserRole.SELLER
                else -> null
            }
        }

        val isHide = rating?.isHidden ?: false

        val orderAmount = orderData.order.price.orderAmount
        val orderId = orderData.order.orderId
        val createdAt = orderData.order.createDateTime
        // Each item keeps only its first image, or null when the image list is null or empty.
        val items = orderData.order.items.map {
            AucRating.TradingInfo.Item(
                mid = it.platformItemId,
                title = it.title,
                price = it.priceStr,
                image = it.imageList?.firstOrNull()
            )
        }

        return AucRating(
            author,
            AucRatingType.of(rating?.rating),
            authorRole,
            rating?.content,
            rating?.createDateTime,
            isHide,
            rating?.reply,
            AucRating.TradingInfo(
                totalPrice = orderAmount,
                orderId = orderId,
                dateTime = createdAt,
                items = items
            ),
            null
        )
    }

    /**
     * A seller view prefers the nickname and a buyer view prefers the store name, matching the
     * fields createInstance fills for those roles. Both fall back to ecid, and the result is null
     * when the author is null.
     */
    fun getPeerDisplayName(rating: AucRating, viewType: ECConstants.OrderViewType): String? = when (viewType) {
        ECConstants.OrderViewType.SELLER -> {
            rating.author?.nickname ?: rating.author?.ecid
        }

        ECConstants.OrderViewType.BUYER -> {
            rating.author?.storeName ?: rating.author?.ecid
        }
    }
}
