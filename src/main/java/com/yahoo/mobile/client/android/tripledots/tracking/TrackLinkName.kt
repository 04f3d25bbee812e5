/*
 * Fixed link-name values for tracked clicks, each entry holding the string sent as its i13nValue.
 * Most values are lowercase snake_case. One entry sends a non-ASCII value instead, which
 * TrackTargetType.PrivateChat also uses.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

@Suppress("EnumEntryName")
enum class TrackLinkName(val i13nValue: String) {
    Hide("hide"),
    UnHide("unhide"),
    Mute("mute"),
    UnMute("unmute"),
    Pin("pin"),
    Mark("mark"),
    More("more"),
    Confirm("confirm"),
    Block("block"),
    UnBlock("unblock"),
    Add("add"),
    AddSticker("add_sticker"),
    Message("message"),
    CopyMessage("copy_message"),
    AbuseMessage("abuse_message"),
    AbuseMessageSend("abuse_message_send"),
    UrlPreview("url_preview"),
    ItemAction("item_action"),
    CampaignAction("campaign_action"),
    Reply("reply"),
    ReplySend("reply_send"),
    /**
     * This value is sent exactly as written, with no ASCII form, and it equals
     * TrackTargetType.PrivateChat's value.
     */
    PrivateChat("私訊賣家"),
    VideoInlineFullScreen("inline_enter_full_screen"),
    VideoInlinePlay("inline_play"),
    VideoInlineReplay("inline_replay"),
    VideoInlineUnmute("inline_unmute"),
    VideoFullScreenPause("full_pause"),
    VideoFullScreenPlay("full_play"),
    VideoFullScreenReplay("full_replay"),
    VideoFullScreenUnMute("full_unmute"),
    /**
     * The entry name is used as spelled, and its sent value is "full_drag_progress_bar".
     */
    VideoFullScreenDragProgess("full_drag_progress_bar"),
    ZoomOut("zoom_out"),
    ContentArea("content_area"),
    CloseButton("close_button"),

    // Discover
    ExploreBizAccount("explore_biz_account"),
    AddFriend("add_friend"),
    /**
     * This sends "fab_broadcast", unlike TrackModule.FabButton, which sends "fab_button".
     */
    FabButton("fab_broadcast"),
    Broadcast("broadcast"),
    BcUserTool("bc_user_tool"),
    ShareUrl("share_url"),
    /**
     * Both QR entries share the "share_qrcode_" prefix; only the suffix tells showing apart from
     * downloading.
     */
    ShareQrCode("share_qrcode_show"),
    DownloadQrCode("share_qrcode_download"),
    Banner("banner"),
    ViewStory("view_story"),
    Content("content"),
    Card("card"),
    View("view"),
    ViewMore("view_more"),
    BeTheFirstOne("be_the_first_one"),
    Skip("skip"),
    Submit("submit"),
    Setting("setting"),
    Normal("normal"),
    Recommend("recommend"),
}
