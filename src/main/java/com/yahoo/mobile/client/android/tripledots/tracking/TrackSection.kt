/*
 * Fixed section values for tracked events, each entry holding the string sent as i13nValue. The
 * values are lowercase and are grouped by feature.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

@Suppress("EnumEntryName")
enum class TrackSection(val i13nValue: String) {
    Srp("srp"),
    PromoteBiz("promote_biz"),
    /**
     * The sent value is "channellist" with no underscore.
     */
    ChannelList("channellist"),
    ChannelBroadcastPreview("channel_broadcast_preview"),
    ChannelBroadcastAudience("channel_broadcast_audience"),
    Explore("explore"),
    Listing("listing"),

    // UrlPreview
    Collection("collection"),
    Campaign("campaign"),
    UrlPreview("url_preview"),
    Order("order"),

    // Coupon
    Coupon("coupon"),

    // Topic News
    ShareComponent("share_component"),

    ChannelGroup("channel_group"),
    MyCoupon("my_coupon"),
}
