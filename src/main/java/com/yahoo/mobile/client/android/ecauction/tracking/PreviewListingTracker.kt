/*
 * Logs clicks in a chat room item slider and its spec chooser. Every method sends
 * "chatroom_slider_click" and only the link name differs: item, buynow, addtocart or paynow. The
 * class keeps no state.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

class PreviewListingTracker {
    fun logOnSliderItemClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_CHAT_ROOM_SLIDER_CLICK,
            ECEventParams().apply { setLinkName("item") }
        )
    }

    fun logOnSliderInstantBuyButtonClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_CHAT_ROOM_SLIDER_CLICK,
            ECEventParams().apply { setLinkName("buynow") }
        )
    }

    fun logOnSpecChooserAddToCartButtonClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_CHAT_ROOM_SLIDER_CLICK,
            ECEventParams().apply { setLinkName("addtocart") }
        )
    }

    fun logOnSpecChooserPayNowButtonClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_CHAT_ROOM_SLIDER_CLICK,
            ECEventParams().apply { setLinkName("paynow") }
        )
    }

    companion object {
        private const val EVENT_NAME_CHAT_ROOM_SLIDER_CLICK = "chatroom_slider_click"
    }
}
