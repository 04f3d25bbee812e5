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

    /** Row id of the BidListings table; 0 until the row is stored (the database assigns it). */
    var id: Int = 0

    /** Builds an entity read back from the BidListings table, with its row [id]. */
    constructor(
        id: Int,
        bidListingId: String,
        title: String,
        endTime: Long,
        totalBids: Int,
        currentPrice: Double,
        imageUrl: String?,
        quantity: Int,
        myLastBidPrice: Double,
        seller: Seller?,
        highestBidder: Bidder?,
        wonBidder: Bidder?,
        status: BidListingStatus?
    ) : this(
        bidListingId, title, endTime, totalBids, currentPrice, imageUrl, quantity, myLastBidPrice,
        seller, highestBidder, wonBidder, status
    ) {
        this.id = id
    }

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
