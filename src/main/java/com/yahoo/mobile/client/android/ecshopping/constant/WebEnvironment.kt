/*
 * Holds eight process-wide, mutable environment settings that all start at PRODUCTION; any caller
 * can reassign them, and readers see whichever value was last set.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

object WebEnvironment {
    @JvmStatic
    var mapiEnvironment = MapiEnvironment.PRODUCTION
    @JvmStatic
    var rushBuyEnvironment = RushBuyEnvironment.PRODUCTION
    @JvmStatic
    var prismEnvironment = PrismEnvironment.PRODUCTION
    @JvmStatic
    var auctionEnvironment = AuctionEnvironment.PRODUCTION
    @JvmStatic
    var gqlEnvironment = GqlEnvironment.PRODUCTION
    @JvmStatic
    var vvipChatEnvironment = VvipChatEnvironment.PRODUCTION
    @JvmStatic
    var membershipEnvironment = MembershipEnvironment.PRODUCTION
    @JvmStatic
    var gwEnvironment = GWEnvironment.PRODUCTION
}
