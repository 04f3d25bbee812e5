/*
 * Maps string status codes to error checks, retry decisions, user-facing messages and analytics
 * categories. Codes are compared as strings by value, so constants that share a value cannot be
 * told apart (GET_JSON_OBJECT_FAILED and SUBCATEGORY_GET_JSON_OBJECT_FAILED are both "38").
 * isError, mustRetry, isRetryable, isGeoLocationMissing, isGeoRestricted and getShowRetry each
 * classify a single code and do not call one another. getDisplayString turns a code into a
 * localized message, and getVsdkErrorCategory derives a category from an error event, using
 * isSecurePlayerError only after its fixed code checks.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.text.TextUtils

import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.player.event.VideoPlayerErrorEvent

object YVideoErrorCodes {

    /**
     * The only non-empty code that isError treats as success.
     */
    const val OK = "100"

    const val INTERNAL_VIDEO_ERROR = "-1"
    const val SOURCE_ERROR = "1"
    const val PLAYBACK_ERROR = "2"
    const val VIDEO_FATAL_ERROR = "34"
    const val INVALID_SURFACE = "35"

    /**
     * Not in getShowRetry's list, so this code gets its own message and still offers retry.
     */
    const val FATAL_AFTER_RETRY = "-5"

    const val GEO_RESTRICTED = "202"
    const val GEO_RESTRICTION_LOCAL_BLACKOUT = "208"
    const val GEO_RESTRICTION_MISSING_LOCATION = "212"

    const val DEVICE_RESTRICTED = "203"
    const val EMBARGOED = "200"
    const val INTERNAL_FAILED_TO_DETERMINE_LOCATION = "-2"
    const val INTERNAL_DETECTED_MULTIPLE_DISPLAY = "-3"
    const val WIFI_RESTRICTED = "214"
    const val SECURE_DECODER_INIT_FAILED = "55"
    const val GEO_RESTRICTION_SIGNATURE_VERIFICATION_FAILED = "210"
    const val GEO_RESTRICTION_KEY_VERSION_COMPROMISED = "211"
    const val SUBSCRIPTION_REQUIRED = "215"
    const val YAHOO_LOGIN_REQUIRED = "216"

    const val NETWORK_NOT_AVAILABLE = "601"

    /**
     * Category values returned by getVsdkErrorCategory; EXOPLAYER_PLAYBACK_FAILED has the same
     * value "33" as MEDIA_PLAYBACK_ERROR.
     */
    const val EXOPLAYER_DATA_SOURCE_FAILED = "32"
    const val EXOPLAYER_PLAYBACK_FAILED = "33"
    const val SUBCATEGORY_INVALID_SITEID = "28"
    const val SUBCATEGORY_INVALID_DEVTYPE = "29"
    const val SAPI_DEPENDENCY_TIMEOUT = "555"

    const val NON_FATAL_ERROR = "-4"
    const val VIDEO_RECOVRING_LONG_PAUSE_LIVE = "50"
    const val GET_JSON_OBJECT_FAILED = "38"
    const val SUBCATEGORY_GET_JSON_OBJECT_FAILED = "38"

    const val NIELSEN_NOT_INTIALIZED = "36"
    const val SUBCATEGORY_NIELSEN_NOT_INTIALIZED = "36"

    const val OMSDK_NOT_INTIALIZED = "37"
    const val MEDIA_PLAYBACK_ERROR = "33"
    const val SUBCATEGORY_OMSDK_NOT_INTIALIZED = "37"

    const val SUBCATEGORY_COMSCORE_NOT_INTIALIZED = "39"
    const val SUBCATEGORY_COMSCORE_EXTENT_EXCEPTION = "40"

    /**
     * Both an empty string and OK count as no error; any other value, including an unknown one
     * such as "999", counts as an error.
     */
    fun isError(sapiCode: String): Boolean {
        return !TextUtils.isEmpty(sapiCode) && !sapiCode.equals(OK)
    }

    /**
     * Exact match only, so "555" gives true and anything else, including an empty string, gives
     * false.
     */
    fun mustRetry(sapiCode: String): Boolean {
        return sapiCode.equals(SAPI_DEPENDENCY_TIMEOUT)
    }

    /**
     * A null code counts as retryable, as do three listed codes; every other code gives false.
     */
    fun isRetryable(statusCode: String?): Boolean {
        return (statusCode == null
                || statusCode.equals(GEO_RESTRICTION_MISSING_LOCATION)
                || statusCode.equals(NETWORK_NOT_AVAILABLE)
                || statusCode.equals(WIFI_RESTRICTED))
    }

    fun isGeoLocationMissing(errorCode: String?): Boolean {
        // Calling equals on the constant lets a null errorCode return false instead of throwing.
        return GEO_RESTRICTION_MISSING_LOCATION.equals(errorCode)
    }

    fun isGeoRestricted(errorCode: String): Boolean {
        return GEO_RESTRICTED.equals(errorCode) || GEO_RESTRICTION_LOCAL_BLACKOUT.equals(errorCode)
    }

    /**
     * Any code without its own branch, NON_FATAL_ERROR included, falls to the generic message.
     * GEO_RESTRICTION_MISSING_LOCATION and INTERNAL_FAILED_TO_DETERMINE_LOCATION share one
     * message.
     */
    fun getDisplayString(context: Context, errorCode: String): String {
        var id: Int

        when (errorCode) {
            EMBARGOED -> id = R.string.yahoo_videosdk_error_embargoed

            GEO_RESTRICTED -> id = R.string.yahoo_videosdk_error_geo_restricted
            GEO_RESTRICTION_LOCAL_BLACKOUT -> id = R.string.yahoo_videosdk_geo_blackout_error_playing_video
            GEO_RESTRICTION_MISSING_LOCATION -> id = R.string.yahoo_videosdk_geo_blackout_get_location_error

            DEVICE_RESTRICTED -> id = R.string.yahoo_videosdk_device_restricted
            INTERNAL_FAILED_TO_DETERMINE_LOCATION -> id = R.string.yahoo_videosdk_geo_blackout_get_location_error
            INTERNAL_DETECTED_MULTIPLE_DISPLAY -> id = R.string.yahoo_videosdk_error_screen_mirror_not_allowed
            WIFI_RESTRICTED -> id = R.string.yahoo_videosdk_wifi_restricted
            SECURE_DECODER_INIT_FAILED -> id = R.string.yahoo_videosdk_decoder_init_failed
            SUBSCRIPTION_REQUIRED -> id = R.string.yahoo_videosdk_subscription_required
            YAHOO_LOGIN_REQUIRED -> id = R.string.yahoo_videosdk_yahoo_login_required

            SOURCE_ERROR -> id = R.string.yahoo_videosdk_error_playing_video_source

            PLAYBACK_ERROR -> id = R.string.yahoo_videosdk_error_playing_video_playback
            FATAL_AFTER_RETRY -> id = R.string.yahoo_videosdk_error_playing_video_after_retry

            NON_FATAL_ERROR -> id = R.string.yahoo_videosdk_error_playing_video
            else -> id = R.string.yahoo_videosdk_error_playing_video
        }
        // Resolved through the given context's resources, so the text follows that context's
        // configuration.
        return context.resources.getString(id)
    }

    /**
     * Hides retry for the eleven listed restriction codes and shows it for every other code,
     * including an empty one. GEO_RESTRICTION_MISSING_LOCATION and WIFI_RESTRICTED pass
     * isRetryable yet still hide retry here.
     */
    fun getShowRetry(errorCode: String): Boolean {
        return !((errorCode == GEO_RESTRICTED
                || errorCode == GEO_RESTRICTION_LOCAL_BLACKOUT
                || errorCode == GEO_RESTRICTION_MISSING_LOCATION
                || errorCode == WIFI_RESTRICTED
                || errorCode == EMBARGOED
                || errorCode == DEVICE_RESTRICTED
                || errorCode == INTERNAL_FAILED_TO_DETERMINE_LOCATION
                || errorCode == INTERNAL_DETECTED_MULTIPLE_DISPLAY
                || errorCode == SECURE_DECODER_INIT_FAILED
                || errorCode == SUBSCRIPTION_REQUIRED
                || errorCode == YAHOO_LOGIN_REQUIRED))
    }

    fun getVsdkErrorCategory(event: VideoErrorEvent) : String {
        // Branches run in order, so the secure-decoder check is reached only for codes other than
        // "1", "2" and "3". For example, errorCode "2" gives "33", while no match gives "", which
        // isError treats as no error.
        return when {
            event.errorCode == "1" -> EXOPLAYER_DATA_SOURCE_FAILED
            event.errorCode == "2" -> EXOPLAYER_PLAYBACK_FAILED
            event.errorCode == "3" -> VIDEO_RECOVRING_LONG_PAUSE_LIVE
            // check secure
            isSecurePlayerError(event) -> SECURE_DECODER_INIT_FAILED
            else -> ""
        }
    }

    /**
     * Returns false when a VideoPlayerErrorEvent has no vdmsPlayerError; that check runs before
     * the code is compared with "4".
     */
    private fun isSecurePlayerError(event: VideoErrorEvent) : Boolean {
        // The code comparison ignores case.
        return (event is VideoPlayerErrorEvent) &&
            (event.vdmsPlayerError?.isSecure == true) &&
            "4".equals(event.errorCode, true)
    }
}
