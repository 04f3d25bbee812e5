/*
 * Collects the string constants for engineer mode. Each PREF_ value is the key of one setting or
 * action, and SHARED_PREFERENCES_NAME names the preferences file they belong to. The constants
 * carry no logic; their only rule is that keys stay distinct and stable.
 */
package com.yahoo.mobile.client.android.ecshopping.engineermode

/**
 * Every member is a const val, so each is a compile-time constant usable in annotation arguments
 * and when branches.
 */
object ShpEngineerModeConstants {

    // Preference key names
    const val PREF_APP_VERSION = "app_version"
    const val PREF_SDK_VERSION = "sdk_version"
    const val PREF_FIREBASE_TOKEN = "firebase_token"
    const val PREF_ACCOUNT_GUID = "account_guid"
    const val PREF_WEB_ENVIRONMENT = "web_environment"
    /**
     * The per-service environment keys extend the general web_environment key with a suffix. Every
     * value in this object must differ from the others, since two settings sharing a key would
     * read and write one stored entry.
     */
    const val PREF_WEB_ENVIRONMENT_PRISM = "web_environment_prism"
    const val PREF_WEB_ENVIRONMENT_MAPI = "web_environment_mapi"
    const val PREF_WEB_ENVIRONMENT_GQL = "web_environment_gql"
    const val PREF_WEB_ENVIRONMENT_AUCTION = "web_environment_auction"
    const val PREF_WEB_ENVIRONMENT_MEMBERSHIP = "web_environment_membership"
    const val PREF_WEB_ENVIRONMENT_RUSH_BUY = "web_environment_rush_buy"
    const val PREF_WEB_ENVIRONMENT_VVIP_CHAT = "web_environment_vvip_chat"
    const val PREF_VVIP_FORCE_STATUS = "vvip_force_status"
    const val PREF_FLASH_SALE_DRAFT_ENABLED = "flash_sale_draft_enabled"
    const val PREF_FULL_SITE_BANNER_FORCE_ENABLED = "full_site_banner_force_enabled"
    const val PREF_FORCE_FETCH_Y_CONFIG = "force_fetch_y_config"
    const val PREF_WEB_VIEW_HOST = "web_view_host"
    /**
     * The monocle keys share this key's prefix, with one key for each host plus a clicked flag.
     */
    const val PREF_MONOCLE = "monocle"
    const val PREF_MONOCLE_PRISM_HOST = "monocle_prism_host"
    const val PREF_MONOCLE_UTHER_HOST = "monocle_uther_host"
    const val PREF_MONOCLE_GQL_HOST = "monocle_gql_host"
    const val PREF_MONOCLE_IMAGE_SEARCH_ENTRANCE_CLICKED = "monocle_image_search_entrance_clicked"
    /**
     * Changing a value here means lookups under the new string no longer match entries written
     * under the old one.
     */
    const val PREF_RESET_TO_DEFAULT = "reset_to_default"

    const val PREF_SHOW_SMART_RATING = "show_smart_rating"
    const val PREF_DUMP_COOKIES = "dump_cookies"

    /**
     * The test and reset keys for the promo cover sit side by side as a pair.
     */
    const val PREF_TEST_PROMO_COVER = "test_promo_cover"
    const val PREF_RESET_PROMO_COVER = "reset_promo_cover"

    const val PREF_TEST_COLD_START = "test_cold_start"

    /**
     * The feature cue keys start with the general feature_cue key and add a suffix for each cue.
     */
    const val PREF_FEATURE_HINT_ANCHOR_TAB = "feature_hint_anchor_tab"
    const val PREF_FEATURE_CUE = "feature_cue"
    const val PREF_FEATURE_CUE_IMAGE_SEARCH = "feature_cue_image_search"
    const val PREF_FEATURE_CUE_WELCOME_PAGE = "feature_cue_welcome_page"
    const val PREF_TEST_DEEP_LINK = "test_deep_link"
    const val PREF_NIGHT_TIME_SALES = "night_time_sales"
    const val PREF_NIGHT_TIME_SALES_EXPAND_TIME_ENABLED = "night_time_sales_expand_time_enabled"
    const val PREF_SEND_TEST_REMINDER = "send_test_reminder"

    /**
     * Both reset keys follow the reset_ naming of the reset keys above.
     */
    const val PREF_RESET_NPS = "reset_nps"
    const val PREF_RESET_COUPON_REMINDER_VIEW = "reset_coupon_reminder_view"

    /**
     * These keys share the night_time_sales prefix with the keys above, even though they are
     * declared apart from them.
     */
    const val PREF_NIGHT_TIME_SALES_START_TIME = "night_time_sales_start_time"
    const val PREF_NIGHT_TIME_SALES_END_TIME = "night_time_sales_end_time"

    // Shared preferences file name
    const val SHARED_PREFERENCES_NAME = "engineer_mode"
}
