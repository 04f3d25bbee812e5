package com.valsatec.mobile.vrm.redux.state

/**
 * Why an ad item failed; rCode is the matching VAST error code.
 */
enum class Reason(val rCode: Int) {
    PARSING(100),
    FETCHING(300),
    TIMEOUT(301),
    EMPTY_RESPONSE(303),
    NO_ADS(303),
    INCOMPATIBLE_MEDIA_FILE(403),
    PLAYBACK_ERROR(405)
}
