/*
 * Sends analytics events for the booth screen through FlurryTracker. Each call builds
 * ECEventParams with an event name plus a link name, target or content fields. The instance
 * methods serve the booth fragment, and the companion's static methods serve Java callers of the
 * older booth screen. The screen identity is defined once in SCREEN_NAME_BOOTH_LISTING and copied
 * into BOOTH_LISTING_SCREEN for the screen-level calls.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

class MyAuctionBoothFragmentTracker {

    /**
     * The booth's ecid is sent as the content id of the screen view.
     */
    fun logScreen(ecid: String?) {
        FlurryTracker.logScreen(
                BOOTH_LISTING_SCREEN,
                EVENT_NAME_BOOTH_VIEW_CLASSIC,
                ECEventParams()
                        .setContentId(ecid)
        )
    }

    /**
     * The third target value records the direction of the toggle: "add" when like is true,
     * "remove" when it is false.
     */
    fun logBoothLikeClick(ecid: String?, storeName: String?, like: Boolean) {
        FlurryTracker.logEvent(
                EVENT_NAME_BOOTH_FAVORITE_CLICK,
                ECEventParams().setTarget(ecid, storeName, if (like) "add" else "remove")
        )
    }

    fun logShareClick() {
        FlurryTracker.logEvent(
                EVENT_NAME_BOOTH_INFO_CLICK,
                ECEventParams().setLinkName(LinkNameBoothInfoClick.SHARE)
        )
    }

    fun logPromotionClick() {
        FlurryTracker.logEvent(
                EVENT_NAME_BOOTH_INFO_CLICK,
                ECEventParams().setLinkName(LinkNameBoothInfoClick.PROMOTIONS)
        )
    }

    fun logAboutMeClick() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            ECEventParams().setLinkName(LinkNameBoothInfoClick.ABOUT_ME)
        )
    }

    /**
     * This uses the same BROADCAST link name as logHostProfileButtonDisplay, and only the event
     * name separates a click from a display.
     */
    fun logHostProfilePageClick() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            ECEventParams().setLinkName(LinkNameBoothInfoClick.BROADCAST)
        )
    }

    fun logRatingClick() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            ECEventParams().setLinkName(LinkNameBoothInfoClick.RATING)
        )
    }

    fun logHostProfileButtonDisplay() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_DISPLAY,
            ECEventParams().setLinkName(LinkNameBoothInfoClick.BROADCAST)
        )
    }

    /**
     * Unlike the other info clicks, these two attach the screen name. They differ from each other
     * only in the off or on link name.
     */
    fun logAddToWorkspaceListButtonClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            ECEventParams()
                .setScreenName(BOOTH_LISTING_SCREEN)
                .setLinkName("addtolive_off")
        )
    }

    fun logAddToOnAirListButtonClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            ECEventParams()
                .setScreenName(BOOTH_LISTING_SCREEN)
                .setLinkName("addtolive_on")
        )
    }

    companion object {
        /**
         * This is exposed as a static field for Java. It is declared before BOOTH_LISTING_SCREEN
         * because that value is built from its fields during initialization.
         */
        @JvmField
        val SCREEN_NAME_BOOTH_LISTING = ECTracker.ScreenName("booth_listing", 964318063, "booth")
        /** The same screen as [SCREEN_NAME_BOOTH_LISTING], in the type the FlurryTracker calls take. */
        private val BOOTH_LISTING_SCREEN = com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName(
            SCREEN_NAME_BOOTH_LISTING.name, SCREEN_NAME_BOOTH_LISTING.spaceId, SCREEN_NAME_BOOTH_LISTING.type
        )
        private const val EVENT_NAME_BOOTH_VIEW_CLASSIC = "booth_view_classic"
        private const val EVENT_NAME_BOOTH_FAVORITE_CLICK = "booth_favorite_click"
        private const val EVENT_NAME_BOOTH_INFO_CLICK = "booth_info_click"
        private const val EVENT_NAME_BOOTH_INFO_DISPLAY = "booth_info_display"
        /**
         * The search and filter event names are used only by the static methods below.
         */
        private const val EVENT_NAME_BOOTH_SEARCH_CLICK = "booth_search_click"
        private const val EVENT_NAME_BOOTH_FILTER_CLICK = "booth_filter_click"

        // Calls of the older booth screen (Java, static).

        /** A booth search typed on the keypad: the booth (ecid, name) as target, the query as keyword. */
        @JvmStatic
        fun logKeypadSearch(query: String?, ecid: String?, boothName: String?) =
            logSearch("keypad", query, ecid, boothName)

        /** A booth search picked from the suggestions, logged as [logKeypadSearch] with its own link name. */
        @JvmStatic
        fun logSuggestionSearch(query: String?, ecid: String?, boothName: String?) =
            logSearch("suggestion", query, ecid, boothName)

        /**
         * Both search entry points end here. The query is sent as the content name, and the link
         * name tells keypad searches apart from suggestion searches.
         */
        private fun logSearch(linkName: String, query: String?, ecid: String?, boothName: String?) {
            FlurryTracker.logEvent(
                EVENT_NAME_BOOTH_SEARCH_CLICK,
                ECEventParams().setTarget(ecid, boothName).setContentName(query).setLinkName(linkName)
            )
        }

        /** A booth category picked in the filter (-1: all categories). */
        @JvmStatic
        fun logCategorySelect(ecid: String?, categoryId: Int) {
            // The category id is sent as text, so the all-categories value -1 is logged as "-1".
            FlurryTracker.logEvent(
                EVENT_NAME_BOOTH_FILTER_CLICK,
                ECEventParams().setTargetId(ecid).setContentId(categoryId.toString()).setLinkName("category")
            )
        }

        /** The booth category filter opened. */
        @JvmStatic
        fun logFilterSpinnerOpen() {
            // No booth target is attached here; only the link name is sent.
            FlurryTracker.logEvent(EVENT_NAME_BOOTH_FILTER_CLICK, ECEventParams().setLinkName("open"))
        }
    }

    /**
     * These are the link-name values for the info click and display events. BROADCAST serves both
     * the host profile click and its display.
     */
    object LinkNameBoothInfoClick {
        const val SHARE = "share"
        const val RATING = "rating"
        const val PROMOTIONS = "promotions"
        const val ABOUT_ME = "about_me"
        const val BROADCAST = "broadcast"
    }
}
