/*
 * Logs live-viewer and replay interactions to FlurryTracker. Each method builds a fresh
 * ECEventParams and sends it under one fixed event name, so calls share no state and can come in
 * any order. Room-scoped actions put the room id in contentId and the listing id and title in the
 * target, while option, dialog and shortcut events carry only a link name. logViewerScreen is open
 * so that a subclass can change the content type it reports, and the nested objects hold the
 * link-name and content-type values that callers pass in.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

/**
 * The tracker for the Live viewer screen.
 */
open class LivePlayerForViewerTracker {

    fun logLiveGreetingShortcutClick(linkName: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_GREETING_SHORTCUT_CLICK,
            ECEventParams().apply { this.linkName = linkName }
        )
    }

    /**
     * Live and replay add-to-cart clicks carry the same fields, and only the event name tells them
     * apart.
     */
    fun logLiveViewerAddToCartClick(roomId: String?, listingId: String?, listingTitle: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_ADDTOCART_CLICK,
            ECEventParams().apply {
                contentId = roomId
                setTarget(listingId,listingTitle)
            }
        )
    }

    fun logLiveReplayAddToCartClick(roomId: String?, listingId: String?, listingTitle: String?) {
        FlurryTracker.logEvent(EVENT_NAME_LIVEREPLAY_ADDTOCART_CLICK, ECEventParams().apply {
            contentId = roomId
            setTarget(listingId,listingTitle)
        })
    }

    fun logLiveReplayBuyNowClick(roomId: String?, listingId: String?, listingTitle: String?) {
        FlurryTracker.logEvent(EVENT_NAME_LIVEREPLAY_BUYNOW_CLICK, ECEventParams().apply {
            contentId = roomId
            setTarget(listingId,listingTitle)
        })
    }

    fun logLiveReplayBiddingClick(roomId: String?, listingId: String?, listingTitle: String?) {
        FlurryTracker.logEvent(EVENT_NAME_LIVEREPLAY_BIDDING_CLICK, ECEventParams().apply {
            contentId = roomId
            setTarget(listingId,listingTitle)
        })
    }

    fun logLiveViewerOptionsClick(linkName: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_OPTIONS_CLICK,
            ECEventParams().apply { this.linkName = linkName }
        )
    }

    fun logLiveViewerOptionsDisplay(linkName: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_OPTIONS_DISPLAY,
            ECEventParams().apply { this.linkName = linkName }
        )
    }

    fun logLiveViewerShortcutClick(text: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_SHORTCUT_CLICK,
            ECEventParams().apply { linkName = text }
        )
    }

    /**
     * This overload fills the target and link name from its arguments. The one-argument overload
     * below logs the same event with a fixed "item_list" link name and no target.
     */
    fun logLiveViewerItemClick(roomId: String?, linkName: String?, listingId: String?, listingTitle: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_ITEM_CLICK,
            ECEventParams().apply {
                setTarget(listingId, listingTitle)
                setLinkName(linkName)
                setContentId(roomId)
            }
        )
    }

    fun logLiveViewerItemClick(roomId: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_ITEM_CLICK,
            ECEventParams().apply {
                linkName = "item_list"
                contentId = roomId
            }
        )
    }

    fun logLiveViewerDialogDisplay(linkName: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVEBUYER_DIALOG_DISPLAY,
            ECEventParams().apply { this.linkName = linkName }
        )
    }

    /**
     * This uses the same event string as EVENT_NAME_LIVEBUYER_DIALOG_DISPLAY, so the fixed
     * favorite link name is the only field that marks it as the favorite-host reminder.
     */
    fun logRemindFavoriteHostDisplay() {
        FlurryTracker.logEvent(EVENT_NAME_LIVEBUYER_DISPLAY, ECEventParams().apply {
            linkName = LINK_NAME_LIVEBUYER_FAVORITE
        })
    }

    /**
     * The replay screen carries the host and room ids but, unlike logViewerScreen, no content
     * type.
     */
    fun logReplayScreen(hostId: String?, roomId: String?) {
        FlurryTracker.logScreen(AucScreenName.LiveReplay,
            ECEventParams().apply {
                contentSeller = hostId
                contentId = roomId
            }
        )
    }

    /**
     * This reports content type NONE, and LivePlayerForHelperTracker overrides it to report
     * ASSISTANT. Which value is logged depends on which tracker instance the caller holds.
     */
    open fun logViewerScreen(hostId: String?, roomId: String?) {
        FlurryTracker.logScreen(AucScreenName.LiveRoomBuyer,
            ECEventParams().apply {
                contentSeller = hostId
                contentId = roomId
                contentType = ContentTypeLiveBuyerViewClassic.NONE
            }
        )
    }

    /**
     * Values for the linkName of logLiveViewerDialogDisplay.
     */
    object LinkNameLiveBuyerDialogDisplay {
        const val WON_BID = "您是得標者"
    }

    /**
     * Values for the linkName of logLiveViewerOptionsClick. Some are display text and others are
     * lowercase keys, and all are sent exactly as written, so editing one changes the value
     * recorded.
     */
    object LinkNameLiveBuyerOptionsClick {
        const val START_BID = "我要出價"
        const val SHARE = "share"
        const val COPY = "copy"
        const val COMMENT = "comment"
        const val REPORT = "檢舉"
        const val CONTENT = "出價紀錄"
        const val PIP = "子母畫面"
        const val DEFAULT_MODE = "預設模式"
        const val CLEAN_MODE = "清爽模式"
        const val MORE = "more"
    }

    /**
     * Values for logLiveViewerOptionsDisplay. START_BID matches the options-click value, so the
     * click and the display of that option share a link name.
     */
    object LinkNameLiveBuyerOptionsDisplay {
        const val START_BID = "我要出價"
        const val FAST_BID = "快速直接出價"
    }

    object ContentTypeLiveBuyerViewClassic {
        const val ASSISTANT = "assistant"
        const val NONE = "none"
    }

    companion object {
        const val EVENT_NAME_LIVEBUYER_VIEW_CLASSIC = "livebuyer_view_classic"
        private const val EVENT_NAME_LIVEBUYER_DISPLAY = "livebuyer_dialog_display"
        const val EVENT_NAME_LIVEREPLAY_VIEW_CLASSIC = "livereplay_view_classic"
        private const val EVENT_NAME_LIVEBUYER_DIALOG_DISPLAY = "livebuyer_dialog_display"
        private const val EVENT_NAME_LIVEBUYER_ADDTOCART_CLICK = "livebuyer_addtocart_click"
        private const val EVENT_NAME_LIVEBUYER_ITEM_CLICK = "livebuyer_item_click"
        private const val EVENT_NAME_LIVEBUYER_OPTIONS_CLICK = "livebuyer_options_click"
        private const val EVENT_NAME_LIVEBUYER_OPTIONS_DISPLAY = "livebuyer_options_display"
        private const val EVENT_NAME_LIVEBUYER_GREETING_SHORTCUT_CLICK = "livebuyer_greeting_shortcut_click"
        private const val EVENT_NAME_LIVEBUYER_SHORTCUT_CLICK = "livebuyer_shortcut_click"
        private const val EVENT_NAME_LIVEREPLAY_BIDDING_CLICK = "livereplay_bidding_click"
        private const val EVENT_NAME_LIVEREPLAY_ADDTOCART_CLICK = "livereplay_addtocart_click"
        private const val EVENT_NAME_LIVEREPLAY_BUYNOW_CLICK = "livereplay_buynow_click"
        private const val LINK_NAME_LIVEBUYER_FAVORITE = "加入最愛"
    }
}
