/*
 * Collects string constants: one used as a shared-preferences file name and the rest as preference
 * keys for environment hosts, account and version info, feature cues, forced feature flags, and
 * test or reset actions. A single shared instance exists and the private constructor blocks
 * creating others, so callers read the static fields directly.
 */
package com.yahoo.mobile.client.android.ecshopping.engineermode;

import org.jetbrains.annotations.NotNull;

public final class EngineerModeConstants {
    /**
     * The only instance; it carries no state, since every other member is a static constant.
     */
    @NotNull
    public static final EngineerModeConstants INSTANCE = new EngineerModeConstants();

    /**
     * Name of the preferences file; changing it points readers at a different store.
     */
    @NotNull
    public static final String SHARED_PREFERENCES_NAME = "engineer_mode";

    /**
     * Each key's string must stay distinct from the others, because two constants with one value
     * would read and write the same entry.
     */
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_MEMBERSHIP = "web_environment_membership";
    @NotNull
    public static final String PREF_FIREBASE_TOKEN = "firebase_token";
    @NotNull
    public static final String PREF_ACCOUNT_GUID = "account_guid";
    @NotNull
    public static final String PREF_ABOUT = "about";
    @NotNull
    public static final String PREF_APP_VERSION = "app_version";
    @NotNull
    public static final String PREF_SDK_VERSION = "sdk_version";
    /**
     * The monocle group: a parent key, three host keys and a flag recording whether the image
     * search entrance was clicked.
     */
    @NotNull
    public static final String PREF_MONOCLE = "monocle";
    @NotNull
    public static final String PREF_MONOCLE_UTHER_HOST = "monocle_uther_host";
    @NotNull
    public static final String PREF_MONOCLE_PRISM_HOST = "monocle_prism_host";
    @NotNull
    public static final String PREF_MONOCLE_GQL_HOST = "monocle_gql_host";
    @NotNull
    public static final String PREF_MONOCLE_IMAGE_SEARCH_ENTRANCE_CLICKED = "monocle_image_search_entrance_clicked";
    /**
     * Keys for testing switches, ranging from cold start and promo cover tests to forcing features
     * on.
     */
    @NotNull
    public static final String PREF_DEVELOPER_OPTIONS = "developer_options";
    @NotNull
    public static final String PREF_TEST_COLD_START = "test_cold_start";
    @NotNull
    public static final String PREF_TEST_PROMO_COVER = "test_promo_cover";
    @NotNull
    public static final String PREF_FEATURE_CUE_WELCOME_PAGE = "feature_cue_welcome_page";
    @NotNull
    public static final String PREF_FLASH_SALE_DRAFT_ENABLED = "flash_sale_draft_enabled";

    @NotNull
    public static final String PREF_VVIP_FORCE_ENABLED = "vvip_force_enabled";
    @NotNull
    public static final String PREF_FULL_SITE_BANNER_FORCE_ENABLED = "full_site_banner_force_enabled";
    /**
     * Action-style keys grouped under others, each naming a reset, send, test or fetch step.
     */
    @NotNull
    public static final String PREF_OTHERS = "others";
    @NotNull
    public static final String PREF_RESET_PROMO_COVER = "reset_promo_cover";
    @NotNull
    public static final String PREF_RESET_TO_DEFAULT = "reset_to_default";
    @NotNull
    public static final String PREF_SEND_TEST_REMINDER = "send_test_reminder";
    @NotNull
    public static final String PREF_TEST_DEEP_LINK = "test_deep_link";
    @NotNull
    public static final String PREF_RESET_NPS = "reset_nps";
    @NotNull
    public static final String PREF_FORCE_FETCH_Y_CONFIG = "force_fetch_y_config";
    /**
     * Host and per-service environment keys; renaming a value leaves any entry stored under the
     * old string unreachable.
     */
    @NotNull
    public static final String PREF_WEB_VIEW_HOST = "web_view_host";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT = "web_environment";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_PRISM = "web_environment_prism";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_AUCTION = "web_environment_auction";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_MAPI = "web_environment_mapi";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_GQL = "web_environment_gql";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_VVIP_CHAT = "web_environment_vvip_chat";
    @NotNull
    public static final String PREF_WEB_ENVIRONMENT_RUSH_BUY = "web_environment_rush_buy";
    /**
     * Feature cue keys, alongside the welcome page cue key declared earlier.
     */
    @NotNull
    public static final String PREF_FEATURE_CUE = "feature_cue";
    @NotNull
    public static final String PREF_FEATURE_CUE_IMAGE_SEARCH = "feature_cue_image_search";
    @NotNull
    public static final String PREF_FEATURE_HINT_ANCHOR_TAB = "feature_hint_anchor_tab";
    @NotNull
    public static final String PREF_SHOW_SMART_RATING = "show_smart_rating";
    @NotNull
    public static final String PREF_DUMP_COOKIES = "dump_cookies";

    private EngineerModeConstants() {
    }

}
