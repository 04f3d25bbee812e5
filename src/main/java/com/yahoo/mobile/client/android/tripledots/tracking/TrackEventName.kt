/*
 * Fixed analytics event names, each carrying the exact string sent as the event name. Extension
 * builders turn an entry into a TrackEvent: createEvent makes a plain event and createScreenView a
 * screen view, and both copy eventName onto the event. Renaming an entry is harmless, but changing
 * a string changes what the receiving side records. The Discover groups use an "explore" segment
 * in their strings rather than "discover".
 */
package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * eventName is the only payload of each entry; ordinal and entry name are not used by the shown
 * builders.
 */
enum class TrackEventName(val eventName: String) {
    ChannelListViewClassic("imsdk_channellist_view_classic"),
    ChannelListMoreDisplay("imsdk_channellist_more_display"),
    ChannelListMoreClick("imsdk_channellist_more_click"),
    ChannelListMoreMarkClick("imsdk_channellist_more_mark_click"),
    /**
     * This string is identical to TrackScreen.ChannelPreview's screenName, so the event and that
     * screen's own screen view report the same name.
     */
    ChannelViewPreview("imsdk_channel_broadcast_preview_screen"),
    ChannelViewClassic("imsdk_channel_view_classic"),
    ChannelMoreClick("imsdk_channel_more_click"),
    ChannelShortcutClick("imsdk_channel_shortcut_click"),
    ChannelOptionsClick("imsdk_channel_options_click"),
    ChannelMessageClick("imsdk_channel_message_click"),
    ChannelSendMessage("imsdk_channel_send_message"),
    ChannelCardClick("imsdk_channel_card_click"),
    ChannelReactionSend("imsdk_channel_reaction_send"),
    ChannelVideo("imsdk_channel_video"),
    /**
     * The PermanentMenu entries send "welcome_menu" strings, so the entry names and the sent
     * values do not match word for word.
     */
    ChannelPermanentMenuDisplay("imsdk_channel_welcome_menu_display"),
    ChannelPermanentMenuClick("imsdk_channel_welcome_menu_click"),
    ChannelBottomMenuClick("imsdk_channel_bottom_menu_click"),
    ChannelEdit("imsdk_channel_edit"),
    ChannelDailyCheckInImpression("imsdk_channel_daily_checkin_impression"),
    ChannelDailyCheckInClick("imsdk_channel_daily_checkin_click"),
    /**
     * VideoTracker.fireAllEvents sends this entry once per recorded message, with message id,
     * video URL and view percentage attached.
     */
    BroadcastVideoView("imsdk_broadcast_video_view"),
    BroadcastSendNow("imsdk_broadcast_send_now"),
    BroadcastSendScheduled("imsdk_broadcast_send_scheduled"),
    SearchBarClick("imsdk_search_bar_click"),
    SearchHotKey("imsdk_search_hotkey"),
    SearchSrp("imsdk_search_srp"),
    SearchSrpView("imsdk_search_srp_view"),
    SearchResultClick("imsdk_search_result_click"),
    Discover("imsdk_discover"),

    // Discover Click
    DiscoverCarouselClick("imsdk_explore_carousel_click"),
    DiscoverCarouselSwipe("imsdk_explore_carousel_swipe"),
    DiscoverDailyCheckInChannelClick("imsdk_explore_daily_checkin_channel_click"),
    DiscoverDailyCheckInNoteClick("imsdk_explore_daily_checkin_note_click"),
    DiscoverNtkBannerClick("imsdk_explore_ntk_banner_click"),
    DiscoverNtkBannerAdClick("imsdk_explore_ntk_banner_ad_click"),
    DiscoverCategoryClick("imsdk_explore_category_click"),
    DiscoverThemeClick("imsdk_explore_theme_click"),
    /**
     * The PopularBizConnect entries are reported under "trending" strings, matching TrackModule's
     * Trending, TrendingModule and TrendingList values.
     */
    DiscoverPopularBizConnectSwipe("imsdk_explore_trending_module_swipe"),
    DiscoverPopularBizConnectModuleClick("imsdk_explore_trending_module_click"),
    DiscoverPopularBizConnectListClick("imsdk_explore_trending_list_click"),
    BizConnectPanelClick("imsdk_channellist_bc_panel_click"),
    /**
     * Both BizConnectSummary entries are reported as share-component story card events, not under
     * a BizConnect or bc name.
     */
    BizConnectSummaryClick("imsdk_share_component_story_card_click"),
    BizConnectSummaryDisplay("imsdk_share_component_story_card_display"),
    DiscoverBizConnectCouponModuleClick("imsdk_explore_bc_coupon_module_click"),
    DiscoverBizConnectCouponListClick("imsdk_explore_bc_coupon_list_coupon_click"),
    DiscoverBizConnectCouponListMyCouponClick("imsdk_explore_bc_coupon_list_my_coupon_click"),
    DiscoverStoreCouponModuleClick("imsdk_explore_store_coupon_module_click"),
    DiscoverStoreCouponListClick("imsdk_explore_store_coupon_list_click"),

    // Discover Impression
    DiscoverCarouselImpression("imsdk_explore_carousel_impression"),
    DiscoverDailyCheckInImpression("imsdk_explore_daily_checkin_impression"),
    DiscoverNtkImpression("imsdk_explore_ntk_banner_impression"),
    DiscoverNtkAdImpression("imsdk_explore_ntk_banner_ad_impression"),
    DiscoverCategoryImpression("imsdk_explore_category_impression"),
    DiscoverThemeImpression("imsdk_explore_theme_impression"),
    DiscoverPopularBizConnectModuleImpression("imsdk_explore_trending_module_impression"),
    DiscoverBizConnectCouponModuleImpression("imsdk_explore_bc_coupon_module_impression"),
    DiscoverStoreCouponModuleImpression("imsdk_explore_store_coupon_module_impression"),

    // P13n
    DiscoverP13nStreamImpression("imsdk_explore_p13n_stream_impression"),
    DiscoverP13nSettingPanelImpression("imsdk_explore_p13n_setting_panel_impression"),
    DiscoverP13nItemClick("imsdk_explore_p13n_stream_click"),
    DiscoverP13nRecommendClick("imsdk_explore_p13n_recommend_click"),
    DiscoverP13nBannerClick("imsdk_explore_p13n_set_category_click"),
    /**
     * This value is the same string as DiscoverP13nSettingPanelImpression above, so the two
     * entries cannot be told apart once sent.
     */
    DiscoverP13nCategoryPanelView("imsdk_explore_p13n_setting_panel_impression"),
    DiscoverP13nCategoryPanelClick("imsdk_explore_p13n_setting_panel_click"),
    DiscoverP13nFloatingButtonClick("imsdk_explore_p13n_floating_button_click"),

    // Topic News
    @Suppress("SpellCheckingInspection")
    TopicPreviewActionClick("imsdk_share_component_topic_preview_click"),
    TopicPreviewDisplay("imsdk_share_component_topic_preview_display"),
    /**
     * Both TopicRelatedArticle entries send "news_board" strings, the same wording as
     * TrackModule.NewsBoard.
     */
    TopicRelatedArticleClick("imsdk_channel_news_board_click"),
    TopicRelatedArticleSwipe("imsdk_channel_news_board_swipe"),

    // Emotion
    ChannelEmotionClick("imsdk_channel_emotion_for_channel_click"),

    // My Coupon
    MyCouponCouponClick("imsdk_my_coupon_coupon_click"),

    // Mini channel
    MiniView("imsdk_miniview_click"),
}
