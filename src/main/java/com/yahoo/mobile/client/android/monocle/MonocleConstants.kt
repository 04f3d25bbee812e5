/*
 * Holds shared constants for the library: bundle argument keys, action strings, paging sizes, a
 * timeout, error and empty-result status codes, request codes and a default image config. All but
 * the adult image config are compile-time consts that are inlined where they are used.
 */
package com.yahoo.mobile.client.android.monocle

import androidx.compose.runtime.internal.StabilityInferred

/**
 * DEFAULT_ADULT_IMAGE_CONFIG is not a const, so one instance is created when this object is first
 * initialised and shared.
 */
@StabilityInferred(parameters = 0)
object MonocleConstants {

    // Webview Video Item related
    const val VIDEO_SUBMODULE_MIN_VERSION = 100

    // Bundle Arguments
    const val ARG_SEARCH_RESULT = "search_result"
    const val ARG_PRODUCT = "product"
    const val ARG_CONDITION_DATA = "condition_data"
    const val ARG_SAVED_STATE = "saved_state"
    const val ARG_DEFAULT_FILTER_SET = "default_filter_set"
    const val ARG_EXTRA_FILTERS = "extra_filters"
    const val ARG_TARGET_OPEN = "target_open"
    const val ARG_OPEN_PICKER_FROM_SECTION = "open_picker_from_section"
    const val ARG_ENABLE_COMPARE_BUTTON = "enable_compare_button"
    const val ARG_EVENT_FILTERS = "event_filters"

    // for Intent extra tracking
    const val ARG_TRACKING_PARAMETER = "tracking_parameter"

    // Actions
    const val ACTION_REQUEST_SCROLL_TO_TOP =
        "action_request_scroll_to_top"
    /**
     * Spelled exactly as it stands. Senders and receivers must use this constant, not a retyped
     * string.
     */
    const val ACTION_REQUEST_COMPARSION_PRODUCTS =
        "action_request_comparsion_products"

    // Merchant CrossProperty result key
    const val RESULT_KEY_MERCHANT_BACKFILL = "merchant_backfill"

    // Predicted category ID
    const val CATEGORY_ID_PREDICTED_CLOTHES = "predicted_category_clothes"

    // Store voucher root category id
    const val STORE_VOUCHER_ROOT_CATEGORY_ID = "152984510"

    const val MONOCLE_SP_PREFIX_NO_LOGIN = "NOGUID"

    const val MONOCLE_SRP_GRID_SPAN_COUNT = 2
    const val SRP_PRODUCT_PAGE_SIZE = 20
    const val SRP_MERCHANT_BACKFILL_PAGE_SIZE = 10
    /**
     * Tied to SRP_PRODUCT_PAGE_SIZE, so it is 20 now and moves along with any change to the page
     * size.
     */
    const val MONOCLE_CROSS_PROPERTY_BACKFILL_OFFSET = SRP_PRODUCT_PAGE_SIZE

    const val MAX_CUSTOM_FILTER_OPTIONS = 20

    /**
     * Declared as a Long so it can go straight to APIs that take Long durations.
     */
    const val API_TIMEOUT_IN_SECOND = 10L

    // Error codes
    const val ERROR_CANCELED = -11

    /**
     * The network errors run from -1 to -3 with ERROR_UNKNOWN at 0, and the empty-result statuses
     * below use -4 to -10. ERROR_CANCELED is -11. All of these are distinct, so one Int can carry
     * either kind.
     */
    const val ERROR_SOCKET_TIMEOUT = -3
    const val ERROR_UNKNOWN_HOST = -2
    const val ERROR_NO_NETWORK_CONNECTION = -1
    const val ERROR_UNKNOWN = 0

    // empty results
    const val STATUS_NO_CONTENT_GENERAL = -4
    /**
     * New status values must avoid every number already taken by the error and status codes here.
     */
    const val STATUS_NO_CONTENT_INCATEGORY = -10
    const val STATUS_NO_CONTENT_SIMILAR_PRODUCTS = -9
    const val STATUS_NO_CONTENT_INSTORE_CATEGORY = -7
    const val STATUS_NO_CONTENT_INSTORE_FILTERS = -8
    const val STATUS_NO_CONTENT_GENERAL_FILTERS = -5
    const val STATUS_NO_CONTENT_INSTORE = -6

    /**
     * Kept only in source, so it marks Ints as result statuses for tooling and is absent at
     * runtime. REQUEST_PERMISSION_IMAGE_SEARCH and REQUEST_CODE_OPEN_APP_SETTING_PAGE are both 1.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResultStatus

    // Image search permission
    const val REQUEST_PERMISSION_IMAGE_SEARCH = 1

    // Permission setting
    const val REQUEST_CODE_OPEN_APP_SETTING_PAGE = 1

    /* FILTER STYLES related */
    // Default filter section transition duration.
    const val FILTER_SECTION_EXTEND_TRANSITION_DURATION: Int = 150

    // Default adult image config.
    val DEFAULT_ADULT_IMAGE_CONFIG: MonocleEnvironment.IMNCImageLoader.Config =
        MonocleEnvironment.IMNCImageLoader.Config(4, 3)
}
