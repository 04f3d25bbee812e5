/*
 * Fixed module values naming the screen area an event came from, each entry carrying the string
 * sent as i13nValue. Entries are grouped as general Discover and channel modules, then P13n, Topic
 * News and Emotion.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

@Suppress("EnumEntryName", "SpellCheckingInspection")
enum class TrackModule(val i13nValue: String) {
    /**
     * The ToC and ToB suffixes are kept as lowercase "to_c" and "to_b" in the sent value.
     */
    TopBannerToC("top_banner_to_c"),
    TopBannerToB("top_banner_to_b"),
    RecommendBizAccount("recommend_biz_account"),
    Carousel("carousel"),
    DailyCheckIn("daily_checkin"),
    NtkBanner("ntk_banner"),
    NtkBannerAd("ntk_banner_ad"),
    Category("category"),
    Theme("theme"),
    FabButton("fab_button"),
    BcPanelEntry("bc_panel_entry"),
    BcPanel("bc_panel"),
    BottomMenu("bottom_menu"),
    MoreMenu("more_menu"),
    StoryCard("story_card"),
    Trending("trending"),
    TrendingModule("trending_module"),
    TrendingList("trending_list"),
    /**
     * The BizConnect entries shorten the name to "bc" in their values, and the two list entries
     * add a "_coupon" or "_my_coupon" suffix.
     */
    BizConnectCouponModule("bc_coupon_module"),
    BizConnectCouponList("bc_coupon_list_coupon"),
    BizConnectCouponListMyCoupon("bc_coupon_list_my_coupon"),
    StoreCouponModule("store_coupon_module"),
    StoreCouponList("store_coupon_list"),

    // P13n
    P13nStream("p13n_stream"),
    P13nSettingPanel("p13n_setting_panel"),
    P13nRecommend("p13n_recommend"),
    P13nSetCategory("p13n_set_category"),
    P13nFloatingButton("p13n_floating_button"),

    // Topic News
    TopicPreview("topic_preview"),
    NewsBoard("news_board"),

    // Emotion
    EmotionForChannel("emotion_for_channel"),
}
