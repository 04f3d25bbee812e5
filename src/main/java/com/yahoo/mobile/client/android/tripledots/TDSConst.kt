/*
 * Shared constants for paging sizes, parameter values sent to the PAPI service, help-page
 * addresses, upload limits, delays, image blur settings and a bot-name pattern. Every member is a
 * compile-time const, so its value is inlined where it is used.
 */
package com.yahoo.mobile.client.android.tripledots

object TDSConst {
    const val PAGE_SIZE: Int = 20
    const val CHANNEL_MESSAGES_PAGE_SIZE: Int = 50
    const val CHANNEL_MESSAGES_LOAD_MORE_THRESHOLD: Int = 20
    const val GROUPED_MESSAGE_PAGE_SIZE: Int = 10
    const val MEMO_MAX_LENGTH = 200

    const val PAPI_USERID_FROM_COOKIE: String = "me"
    const val PAPI_SERVICE_IM: String = "im"
    const val PAPI_MESSAGERS_DELETE_TYPE_RECALL: String = "recall"
    const val PAPI_L10N_LANGUAGE: String = "zh-tw"
    const val PAPI_L10N_DEVICE: String = "android"

    const val BC_HELP_PAGE: String = "https://bc.example/help"
    const val ACCOUNT_HELP_PAGE: String = "https://help.example/kb/SLN35853.html"

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes. This fits in Int before it is widened to Long.
     */
    const val VIDEO_UPLOAD_THRESHOLD: Long = 200 * 1024 * 1024 // 200MB

    const val VIDEO_SUBMODULE_MIN_VERSION: Int = 110

    /**
     * 400 * 4 = 1600 ms.
     */
    const val DELAY_MILLIS_FOR_EXIT_CHANNEL: Long = 400 * 4
    const val FRAGMENT_CLOSE_TOAST_DELAY_MILLIS: Long = 500

    // Image blur configs
    const val DEFAULT_IMAGE_BLUR_RADIUS = 4
    const val DEFAULT_IMAGE_BLUR_DOWN_SAMPLING = 3

    const val IMAGE_RESIZE_RULE: String = "resize05"

    /**
     * Anchored at the start of the name. The lazy group captures the shortest text between the
     * "yahoo-" prefix and "-logbot".
     */
    const val BOT_REGEX: String = "^yahoo-(.*?)-logbot"

    const val FILE_EXTENSION_GIF: String = "gif"

    const val MOBILE_VERIFICATION_URL: String =
        "twimsdk://com.yahoo.mobile.client.android.tripledots/accountinfo/"
}
