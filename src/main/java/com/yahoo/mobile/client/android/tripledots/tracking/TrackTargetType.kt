/*
 * Fixed target-type values for tracked actions, each entry carrying the string sent as i13nValue.
 * PrivateChat sends the same non-ASCII value as TrackLinkName.PrivateChat.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

@Suppress("EnumEntryName")
enum class TrackTargetType(val i13nValue: String) {
    None("none"),
    Flag("flag"),
    Comment("comment"),
    Both("both"),
    PrivateChat("私訊賣家"),
    AddToCart("addtocart"),
    Swipe("swipe"),
    LongPress("long_press"),
    Inline("inline"),
    Icon("icon"),
    PopOut("popout"),
    UserClick("user_click"),
    Channel("channel"),
    ChannelList("channel_list"),
    TopBanner("top_banner"),
    TabChannelType("tab_channel_type"),
    Biz("biz"),

    // Coupon
    All("all"),
}
