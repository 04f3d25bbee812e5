/*
 * Holds the string constants for tracking event names and related values, grouped by feature: cold
 * start, refresh, special events, login, live notifications and the tab bar.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

object TrackingEvent {
    const val EVENT_COLD_START_DISPLAY = "cold_start_display"
    const val EVENT_PULLDOWN_REFRESH_LATENCY = "content_refresh"

    const val EVENT_NAME_SPECIAL_EVENT_DISPLAY = "specialevent_display"
    const val EVENT_NAME_SPECIAL_EVENT_CONFIRM_CLICK = "specialevent_confirm_click"
    const val EVENT_NAME_LOGGED_IN_WITHOUT_USER_NAME = "loggedInWithoutUserName"
    const val EVENT_NAME_LOGIN_FAILED = "loginFailed"

    const val NOT_AVAILABLE = "na"

    // Live
    const val EVENT_NAME_LIVE_NOTIFY_VIEW_CLICK = "live_notify_view_click"
    const val EVENT_NAME_LIVE_NOTIFY_CLOSE_CLICK = "live_notify_close_click"
    /**
     * Grouped with the live events, but this is a content type value, not an event name.
     */
    const val CONTENT_TYPE_LIVE_PROMO_IMAGE = "image"

    // TabBar
    const val TAB_BAR_SWITCH_ICON_CLICK = "tabbar_switchicon_click"
    /**
     * Each destination tab has its own constant, with the tab encoded in the event string.
     */
    const val TAB_BAR_TO_AUCTION = "tabbar_toauction_click"
    const val TAB_BAR_TO_SHOPPING = "tabbar_toshopping_click"
    const val TAB_BAR_TO_USED_CAR = "tabbar_tousedcar_click"
}
