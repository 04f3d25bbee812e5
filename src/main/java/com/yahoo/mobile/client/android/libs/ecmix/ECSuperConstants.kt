/*
 * Holds shared compile-time constants for the app: intent extra and argument keys, preference
 * keys, web URLs, a Play Store link and the start and end bounds of an event.
 */
package com.yahoo.mobile.client.android.libs.ecmix

/**
 * Collection of common constants used within Super app.
 */
object ECSuperConstants {

    const val CHROME_MINIMUM_VERSION = 72
    /**
     * Largest value of an 8-bit alpha channel, meaning fully opaque.
     */
    const val COLOR_ALPHA_MAX = 255
    const val EXTRA_DATA_KEY = "com.yahoo.mobile.client.android.ecmix.property_switched"
    const val EXTRA_REQUEST_KEY = "request_key"

    const val SCHEME_HTTPS = "https"
    const val WEB_URL_EU_BLOCK = "https://static.example/zq/static/page/gdpr-eu-block-app.html"

    // for pref
    const val PREF_ENABLE_LABS_SHORT_ANIMATION = "enable_labs_short_animation"
    const val PREF_ENABLE_SHOW_MAINTENANCE = "enable_show_maintenance"

    // for intent
    const val ARG_IS_FROM_INTERNAL_LINK = "is_from_internal_link"
    const val ARG_FINISH_ACTIVITY_ON_BACK_PRESSED = "finish_activity_on_back_pressed"
    const val ARG_LAYOUT_MANAGER_STATE = "layoutManagerState"

    // for play store
    const val LINK_UPDATE_WEBVIEW = "market://details?id=com.google.android.webview"
    /**
     * Both event bounds are ISO-8601 timestamps with a +08:00 offset, and the end bound falls at
     * midnight at the start of its day.
     */
    const val THREE_TIMES_HAPPY_EVENT_BEGIN_DAY = "2021-07-15T00:00:00+08:00"
    const val THREE_TIMES_HAPPY_EVENT_END_DAY = "2021-07-30T00:00:00+08:00"

    const val URL_CRITEO = "https://widget.criteo.com"
}
