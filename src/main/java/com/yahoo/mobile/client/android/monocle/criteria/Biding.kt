/*
 * Enumerates bidding modes by their request codes, with `toString` returning that code.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class Biding(override val value: String) : StringValue {
    BuyNow("buy_now"),
    BidOne("bid_one"),
    BidRsrv("bid_rsrv"),
    ;

    override fun toString(): String = value
}
