/*
 * Holds the broadcast feature's Flurry names and logging calls in a companion object, so callers
 * use them without an instance. Click events are sent with the screen where they happen. Screen
 * views go through FlurryTracker.logScreen with a fixed screen or one the caller gives. The public
 * link-name and popup event constants are for callers. The popup names fit the eventName parameter
 * of logStatusPopupViewScreen.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class BroadcastTracker {
    companion object {

        const val CLICK_LINK_NAME_CONTACTCC = "contactcc"
        const val CLICK_LINK_NAME_SUBSCRIBE = "subscribe"
        const val CLICK_LINK_NAME_ACTIVATE = "activate"
        const val CLICK_LINK_NAME_UPGRADE = "upgrade"
        const val CLICK_LINK_NAME_HELP = "help"
        const val CLICK_LINK_NAME_UNDEFINED = "undefined"

        const val POPUP_VIEW_EVENT_NAME_SUSPENDED = "broadcastroom_suspend_popup_view"
        const val POPUP_VIEW_EVENT_NAME_CHAT_STREAM = "chatstream_bcst_popup_view"
        const val POPUP_VIEW_EVENT_NAME_UNDEFINED = "broadcastroom_undefined_popup_view"

        val SCREEN_NAME_CHAT_STREAM = ECSuperScreenName(
            "chatstream",
            964321983
        )

        private val SCREEN_NAME_EDIT_BROADCAST = ECSuperScreenName(
            "edit_broadcast",
            964322792
        )

        private val SCREEN_NAME_BROADCAST_PREVIEW = ECSuperScreenName(
            "broadcast_preview",
            964322790
        )

        val SCREEN_NAME_BROADCAST_ROOM = ECSuperScreenName(
            "broadcastroom",
            964322791
        )


        fun logChannelBroadcastClicked() {
            val params = ECEventParams().apply {
                setScreenName(SCREEN_NAME_CHAT_STREAM)
            }

            FlurryTracker.logEvent("chatstream_bcst_click", params)
        }

        /**
         * Sends empty params, and both the screen and the event name come from the caller, for
         * example SCREEN_NAME_BROADCAST_ROOM with POPUP_VIEW_EVENT_NAME_SUSPENDED.
         */
        fun logStatusPopupViewScreen(screenName: ECSuperScreenName, eventName: String) {
            val params = ECEventParams()

            FlurryTracker.logScreen(screenName, eventName, params)
        }

        /**
         * The string argument is set on the params, but the view is always logged under
         * SCREEN_NAME_EDIT_BROADCAST, so the two screen names can differ.
         */
        fun logEditBroadcastScreen(screenName: String) {
            val params = ECEventParams().apply {
                setScreenName(screenName)
            }

            FlurryTracker.logScreen(SCREEN_NAME_EDIT_BROADCAST, "editbcst_view_classic", params)
        }

        /**
         * Item link and booth link clicks are both tagged with the private edit broadcast screen
         * and differ only by event name.
         */
        fun logItemLinkClicked() {
            val params = ECEventParams().apply {
                setScreenName(SCREEN_NAME_EDIT_BROADCAST)
            }

            FlurryTracker.logEvent("editbcst_itemlink_click", params)
        }

        fun logMyBoothLinkClicked() {
            val params = ECEventParams().apply {
                setScreenName(SCREEN_NAME_EDIT_BROADCAST)
            }

            FlurryTracker.logEvent("editbcst_booth_click", params)
        }

        fun logPreviewConfirmBtnClicked() {
            val params = ECEventParams().apply {
                setScreenName(SCREEN_NAME_BROADCAST_PREVIEW)
            }

            FlurryTracker.logEvent("editbcst_preview_confirmbutton_click", params)
        }
    }
}
