/*
 * Gathers the module's shared values in one singleton object: bundle argument keys, query field
 * names, list and page limits, timeouts, tracking and preference keys, a coroutine exception
 * handler and two retry-delay helpers. Both helpers compute API_RETRY_BASE_TIME times
 * API_RETRY_MULTIPLIER raised to retryTimes minus one, so the delay doubles with each attempt. The
 * connection helper multiplies that by 100 and truncates to milliseconds: attempt 3 gives 2 × 4 ×
 * 100 = 800 ms, and attempt 0 gives 100 ms. The other helper truncates to whole seconds before
 * converting to milliseconds, so attempt 3 gives 8000 ms, attempt 0 gives 1000 ms and attempt -1
 * gives 0.
 */
package com.yahoo.mobile.client.android.tripledots

import com.yahoo.mobile.client.android.tripledots.model.TDSTab

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow

import kotlinx.coroutines.CoroutineExceptionHandler

object Constants {
    /**
     * Extends AbstractCoroutineContextElement under the CoroutineExceptionHandler key, so it can
     * be added to any coroutine context with plus and is found there under that key.
     */
    val defaultExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // The exception is only printed and never rethrown, so an uncaught coroutine
                // failure in a context holding this handler does not reach the thread's
                // uncaught-exception handler.
                exception.printStackTrace()
            }
        }

    const val DEFAULT_AVATAR_URL = "https://ct.img.example/cy/1768/39361574426_98028a_192sq.jpg"
    const val DEFAULT_ANONYMOUS_AVATAR_URL = "https://ct.img.example/cy/1768/39361574426_98028a_192sq.jpg"
    /**
     * Built once, when Constants is first initialized, from Calendar.getInstance(), so it marks
     * the start of that day in the device's default time zone; the instance is mutable and every
     * reader shares it.
     */
    val JUIKER_READ_COUNT_START_DATE: Calendar = Calendar.getInstance().apply {
        set(2021, Calendar.MARCH, 1, 0, 0, 0)
    }
    /**
     * Lazy with the default synchronized mode, so the list is built on first read and every later
     * read, from any thread, gets the same instance.
     */
    internal val tabList: List<TDSTab> by lazy { listOf(TDSTab.Message, TDSTab.Discovery) }

    /**
     * Also lazy; Discovery is one of the two entries of tabList.
     */
    internal val defaultTab: TDSTab by lazy { TDSTab.Discovery }

    /**
     * A getter, so the system property is read again on every access; it is true only for the
     * exact lowercase string "true", and an unset property gives false.
     */
    val isFunctionalTest: Boolean get() = "true" == System.getProperty("functionalTest")

    /**
     * Holds the same string as API_QUERY_USER_ME, so values taken from either compare equal.
     */
    const val QUERY_FIELD_ME = "@me"

    const val CMS_BC_SUBSCRIPTION_DEFAULT_TEXT = "申請認證帳號"
    const val CMS_BC_SUBSCRIPTION_DEFAULT_URL = "https://bc.example/"
    const val CMS_BC_SUBSCRIPTION_COUPON_URL = "https://bc.example/coupon"

    const val API_MAXIMUM_RETRY_TIMES = 2
    const val API_TIMEOUT_SECOND_PIXEL_FRAME = 150L
    const val API_TIMEOUT_SECOND = 10L
    /**
     * This multiplier and API_RETRY_BASE_TIME feed both retry helpers at the end of the object;
     * with a multiplier of 3.0, attempt 2 of getRetryInterval would give 6000 ms instead of 4000
     * ms.
     */
    const val API_RETRY_MULTIPLIER = 2.0
    const val API_RETRY_BASE_TIME = 2
    const val MESSAGE_FETCH_SIZE = 30
    const val MESSAGE_PREVIEW_FETCH_SIZE = 5
    const val REQUEST_UNREAD_COUNT_THRESHOLD = 3000

    const val ARG_CHANNEL = "arg_channel"
    const val ARG_COUNT = "arg_count"
    const val ARG_CHANNEL_HOST_CONFIG = "channel_host_config"
    const val ARG_CHANNEL_ID = "arg_channel_id"
    const val ARG_VIDEO_STYLE = "player_style"
    const val ARG_VIDEO_STATE = "video_status"
    const val ARG_SCENARIO = "arg_scenario"
    const val ARG_NEED_REFRESH = "need_refresh"
    const val ARG_THEME_ID = "arg_theme_id"
    const val ARG_NAME = "arg_name"
    const val ARG_IMAGE_URL = "arg_image_url"
    const val ARG_ANNOUNCEMENT = "arg_announcement"
    const val ARG_VIDEO_URL = "video_url"
    const val ARG_CANCEL_REASONS = "arg_cancel_reasons"
    const val ARG_CUSTOM_CONFIG = "arg_custom_config"
    const val ARG_EVENT = "arg_event"
    const val ARG_LOTTERY = "arg_lottery"
    const val ARG_RESULT = "arg_result"
    const val ARG_LIMITATION = "arg_limitation"
    const val ARG_MESSAGE_ID = "arg_message_id"
    const val ARG_BC_SUBSCRIPTION = "arg_bc_subscription"
    const val ARG_UPDATE_POSITION = "update_position"
    const val ARG_RESOURCE_ID = "arg_resource_id"
    const val ARG_CONTENT = "arg_content"
    const val ARG_TITLE = "arg_title"
    const val ARG_PRIMARY_BTN_TEXT = "arg_primary_btn_text"
    const val ARG_SECONDARY_BTN_TEXT = "arg_secondary_btn_text"
    const val BROADCAST_EDITOR_TITLE_LENGTH = 40
    const val CAROUSEL_MESSAGE_EDITOR_TITLE_LENGTH = 40
    const val TEXT_EDITOR_MAX_TEXT_LENGTH = 1000
    const val ARG_REQUEST_KEY = "arg_request_key"
    const val ARG_WIDTH = "arg_width"

    const val REQUEST_SEND_MESSAGE_THRESHOLD = 200
    const val C2C_PROFILE_QUERY_FIELD_FOLLOWER_COUNT = "myFansCount"
    const val C2C_PROFILE_QUERY_FIELD_FOLLOWING_COUNT = "myFollowListCount"
    const val C2C_PROFILE_QUERY_FIELD_FRIEND_COUNT = "friendCount"
    const val C2C_PROFILE_INTRODUCTION_LENGTH = 50
    const val C2C_PROFILE_BACKGROUND_BLUR_RADIUS = 8
    const val C2C_PROFILE_BACKGROUND_BLUR_SAMPLING = 6
    const val C2C_PROFILE_CACHED_BACKGROUND_BLUR_RADIUS = 5
    const val C2C_PROFILE_INTRO_BACKGROUND_BLUR_RADIUS = 10
    const val C2C_PROFILE_INTRO_BACKGROUND_BLUR_SAMPLING = 8
    /**
     * Format pattern with two %s slots that String.format fills in argument order.
     */
    const val C2C_PROFILE_SHARE_URL = "https://bc.example/c2c/@%s?property=%s"

    const val DISCOVER_P13N_RECOMMENDATION_INDEX = 5
    const val DISCOVER_CATEGORY_ROW_MAX_SPAN_COUNT = 2
    const val POPULAR_BIZ_CONNECT_PRIMARY_RANK_COUNT = 5
    const val DISCOVER_POPULAR_BIZ_CONNECT_DISPLAY_COUNT = 15
    const val DISCOVER_POPULAR_BIZ_CONNECT_SEE_MORE_AVATAR_COUNT = 3
    const val TOPIC_CHANNEL_RELATED_ARTICLE_LIMIT = 40
    const val DISCOVER_BIZ_CONNECT_RECOMMEND_LIMIT = 20
    const val DISCOVER_BIZ_CONNECT_P13N_LIMIT = 30
    const val DISCOVER_BIZ_CONNECT_COUPON_LIMIT = 20
    const val DISCOVER_BIZ_CONNECT_COUPON_CAMPAIGN_LIMIT = 30
    const val BIZ_CONNECT_QUERY_LIMIT = 30
    const val BIZ_CONNECT_QUERY_RECOMMEND_LIMIT = 30
    const val API_QUERY_FRIEND_TYPE_LIMIT = 20
    const val API_QUERY_USER_INFO_LIMIT = 20
    const val CUPID_CAMPAIGN_LIMIT = 50

    const val PATH_GET_CRUMB =
        "/api/v1/gql/saved_query?namespace=community&version=v1&id=community-crumb"
    const val PATH_CHECKIN = "points/checkin"
    const val PATH_PARTNER_TOOL = "partner-tool/"


    const val TRACKING_JUIKER = "trace_jk"
    const val JUIKER_TRAFFIC_REQUEST = "jk_request"
    const val JUIKER_TRAFFIC_CALLBACK = "jk_callback"
    const val JUIKER_QUERY_READ_COUNT_LIMIT = 10

    const val HEADER_AUTHORIZATION = "Authorization"
    const val HEADER_AUTHORIZATION_BC_TOOL_PREFIX = "YAHOO-MP"

    const val BIZ_CONNECT_PROPERTY = "bizConnect"
    const val BIZ_CONNECT_QUERY_FIELD_BRIEF = "brief"
    const val BIZ_CONNECT_QUERY_FIELD_FRIEND = "friend"
    const val BIZ_CONNECT_QUERY_FIELD_COUPON = "coupon"
    const val BIZ_CONNECT_QUERY_FIELD_IM_MESSAGE = "imMessage"
    const val BIZ_CONNECT_QUERY_FIELD_STORE = "mallStore"
    const val BIZ_CONNECT_QUERY_FIELD_FRIEND_COUNT = "friendCount"
    const val BIZ_CONNECT_COUPON_BUTTON_ID = "acquireCoupon"

    const val MESSAGE_CAROUSEL_BLOCK_THRESHOLD = 6

    const val API_QUERY_DIRECTION_FORWARD = "forward"
    const val API_QUERY_DIRECTION_BACKWARD = "backward"
    const val PARTNER_JUIKER = "JK"

    const val PARTNER_JUIKER_TIMEOUT = 30000
    const val REQUEST_SEND_MESSAGE_DELAY = 200L
    const val SCHEDULE_MESSAGE_COUNT_LIMITATION = 10

    const val VALID_FIREBASE_STORAGE_IMAGE_SOURCE = "firebasestorage.googleapis.com"
    const val VALID_YAHOO_IMAGE_SOURCE = "img.example"
    const val SMOOTH_SCROLL_DURATION_REDUCE_RATE = 0.1f
    const val SCROLL_DELAY_TIME = 300L
    const val I13N_SCREEN_VIEW_DELAY_THRESHOLD = 500L

    const val MESSAGE_CONTENT_DEVICE = "android"
    /**
     * A negative value, so it never equals any valid zero-based position.
     */
    const val POSITION_APPEND = -1

    const val VIDEO_EXPIRED_DAYS_THRESHOLD = 14

    const val REQUEST_UPDATE_USER_BEHAVIOR = 600

    const val MAX_PROGRESS_UPLOAD = 95
    const val MAX_UPLOADED_PROGRESS_PERCENTAGE = 100
    const val UPLOADING_ALPHA = 0.3f

    const val DEFAULT_IMAGE_SIZE = 1080
    const val BEACON_TYPE_CLICK = "click"

    const val MESSAGE_CONTENT_CAROUSEL_THEME_DEFAULT = "textimage"
    /**
     * Format pattern with one %s slot.
     */
    const val BIZ_CONNECT_ANALYTICS_URL_PATH_PATTERN = "partner-tool/%s/message-data"
    const val BIZ_CONNECT_SHARE_URL_PATTERN = "https://bc.example/p/%s"
    const val BIZ_CONNECT_SHOPPING_SHARE_URL_PATTERN = " https://buy.example/p/%s"
    const val DISCOVER_POPULAR_CATEGORY_ALL = "discover_popular_category_all"


    const val DISCOVER_CATEGORY_SIZE_DEFAULT = 5
    const val DISCOVER_COUPON_COUNT = 8
    const val DISCOVER_COUPON_SEE_MORE_COUNT = 3

    const val MAX_MESSAGES_PER_SCHEDULE = 3

    /**
     * Computed as 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days; the L on the last
     * factor makes the product a Long.
     */
    const val REGULATION_THRESHOLD_TIME = 3 * 24 * 60 * 60 * 1000L
    const val REGULATION_FAKE_BUBBLE_ID_PREFIX = "regulation_fake_bubble_id_prefix"

    /**
     * Two reserved values below one: -1 stands for no limit and 0 for forbidden.
     */
    const val MEMBERSHIP_CHANNEL_MSG_NO_LIMIT = -1
    const val MEMBERSHIP_CHANNEL_MSG_FORBIDDEN = 0

    const val FEATUREHINT_PREFIX = "tds_featurehint_"
    const val FEATURECUE_PREFIX = "tds_featurecue_"
    const val PREF_FEATURE_CUE = "tds_preference_featurecue"

    const val API_QUERY_USER_ME = "@me"
    const val POP_BACK_TAG_CLOSE_SEARCH_PAGE = "pop_back_tag_close_search_page"
    const val POP_BACK_TAG_BACK_TO_CHANNEL = "pop_back_tag_back_to_channel"

    // Ex. getRetryConnectionInterval(1) -> 200ms ( getRetryConnectionInterval(2) -> 400ms, ...)
    fun getRetryConnectionInterval(retryTimes: Int) = (API_RETRY_BASE_TIME * API_RETRY_MULTIPLIER.pow(retryTimes - 1) * 100).toLong()

    // Ex. getRetryInterval(1) -> 2s ( getRetryInterval(2) -> 4s, ...)
    fun getRetryInterval(retryTimes: Int) = TimeUnit.SECONDS.toMillis((API_RETRY_BASE_TIME * API_RETRY_MULTIPLIER.pow(retryTimes - 1)).toLong())

}
