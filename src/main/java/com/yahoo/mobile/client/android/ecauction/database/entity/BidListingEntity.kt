package com.yahoo.mobile.client.android.ecauction.database.entity

data class BidListingEntity(
        var bidListingId: String,
        var title: String,
        var endTime: Long,
        var totalBids: Int,
        var currentPrice: Double,
        var imageUrl: String?,
        var quantity: Int,
        var myLastBidPrice: Double,

        var seller: Seller?,
        var highestBidder: Bidder?,
        var wonBidder: Bidder?,
        var status: BidListingStatus?
) {

    /** Position in the server response order; set after construction, not a constructor argument. */
    var indexInResponse: Int = 0

    data class Seller(
            var ecid: String,
            var screenName: String)

    data class Bidder(
            var ecid: String,
            var nickname: String?,
            var rating: Int = 0) {
    }

    data class BidListingStatus(
            var code: Int = DEFAULT_STATUS_CODE,
            var text: String? = null,
            var dueTs: Long? = null,
            var orderId: String? = null) {

        companion object {
            /**
             * Marks a status whose code was never set; it falls outside the valid range 0..9.
             */
            const val DEFAULT_STATUS_CODE = -1
        }
    }

    fun hasValidStatusCode(): Boolean {
        // Only codes 0 through 9 count as valid, so a null status or the default code of -1 both
        // return false.
        return status?.code in 0..9
    }
}
