/*
 * Gathers the string keys in one object, so the code that stores a value and the code that reads
 * it use exactly the same text. Many constant names do not match their values, so callers should
 * always use the constant and never retype the string. Each key is a const val, so its text is
 * inlined at compile time wherever it is used. Two different names holding the same text would
 * address the same entry.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

object ShpExtra{

    /**
     * The text here is tag_index, not tab_index. INIT_TAB_INDEX owns tab_index, so these two keys
     * address different entries and cannot be swapped.
     */
    const val TAB_INDEX = "tag_index"
    const val TAB_NAME = "tab_name"
    const val PRODUCT_NAME = "product_name"
    const val PRODUCT_IMAGE_URL = "product_image_url"
    const val PRODUCT_ID = "product_id"
    const val SHORTCUT_CONTENT_ID = "shortcut_content_id"
    const val SHORTCUT_LINK_NAME = "shortcut_link_name"
    const val MODE_INDEX = "mode_index"
    const val URL = "url"
    const val URL_LINK = "url_link"
    const val PRODUCT_TITLE = "product_title"
    const val PRODUCT_PRICE = "product_price"
    const val STORE_ID = "store_id"
    const val CATEGORY_ID = "category_id"
    const val ENTRY_TYPE = "entry_type"
    const val KIMOCHI = "kimochi"
    const val TITLE = "title"
    const val YI13N_SPACE_ID = "yi13n_space_id"
    const val MODULE_ID = "module_id"
    /**
     * Key text is matched case-sensitively, so the capital L in deepLink is part of the key.
     */
    const val INTERNAL_DEEPLINK = "data_internal_deepLink"
    /**
     * Unlike most of its neighbours, this value carries an extra_ prefix, so reuse the constant
     * instead of rebuilding the string.
     */
    const val DESCRIPTION = "extra_description"
    const val MESSAGE_ID = "message_id"
    const val INTENT_TYPE = "intent_type"
    const val INTENT_CONTENT = "intent_content"
    const val INTENT_INFO_DATA = "intent_info_data"
    const val INTENT_NOTIFY_TAG = "intent_notify_tag"
    const val INTENT_NOTIFY_CODE = "intent_notify_code"
    const val STYLE_RESOLUTION = "style_resolution"
    const val CART_TYPE = "cart_type"
    const val PAYMENT_INFO = "payment_info"
    const val DELIVERY_TYPE = "delivery_type"
    const val COUPON_ID = "coupon_id"
    const val PROMOTION_ID = "promotion_id"
    /**
     * Despite its name, the key text is promotion_type. It shares a prefix with PROMOTION and
     * PROMOTION_ID but is a separate entry from both.
     */
    const val PAGE_TYPE = "promotion_type"
    const val TAB_ID = "tab_id"
    const val COUPON_MODE = "coupon_mode"
    const val INIT_TAB_INDEX = "tab_index"
    const val IS_FROM_MAIN_FRAGMENT = "is_from_main_fragment"
    const val DEFAULT_TAB_WITH_ACTIVITY_ID = "default_tab_activity_id"
    const val DEFAULT_TAB = "default_tab"
    const val PRODUCT_COUPONS = "product_coupons"
    const val MONOCLE_PRODUCT = "monocle_product"
    const val HTML_RAW_DATA = "plain_html_raw_data"
    const val PRODUCT_DETAIL_HTML_RAW_DATA = "product_detail_html_plain_text"
    const val TOP_FLASH_SALE_PRODUCT_ID = "top_flash_sale_product_id"
    const val IS_PC_DIY = "is_pc_diy"
    const val SPEC_ID = "spec_id"
    const val PROGRESSIVE_DISPLAYING = "progressive_displaying"
    const val SELLER = "seller"
    const val PROMOTION = "promotion"
    const val STORE = "store"
    const val RESULT = "result"
    const val ENABLE_ZOOM = "enable_zoom"
    const val PRODUCT_PROMOTIONS = "product_promotions"
    const val COUPON_TYPE = "coupon_type"
    const val INIT_SECTION = "init_section"
    /**
     * The text is item_position, without the init_ prefix that INIT_SECTION's value keeps.
     */
    const val INIT_ITEM_POSITION = "item_position"
    const val CONDITION_DATA = "condition_data"
    const val SEARCH_CONDITION = "search_condition"
    const val SUPPLIER_ID = "supplier_id"
    const val ITEM_PAGE_TYPE = "item_page_type"
    const val IS_ADD_TO_WISH_LIST_ENABLED = "is_add_to_wish_list_enabled"
    const val SIMILAR_PRODUCTS = "similar_products"
    const val MASK_BACKGROUND = "mask_background"
    const val SELECTED_ITEM_INDEX = "selected_item_index"
    const val IMAGE_SPEC_LIST = "image_spec_list"
    const val VIDEO_LIST = "video_list"
    const val INTENT_REMOTE_MESSAGE = "intent_remote_message"
    const val QUERY = "query"
    const val NEED_IS_APP_PARAMETER = "need_is_app_parameter"
    const val QUERY_PARAMS = "query_params"

    const val BREAKING_INFO_ITEM = "breaking_info_item"

    const val VIDEO_STATE = "video_state"

    const val SW_CODE = "sw_code"

    const val BEST_SELLER_CATEGORIES = "best_seller_categories"

    const val PROPERTY = "property"

    const val VIDEO_URL = "video_url"

    const val VIEW_CODE = "view_code"

    const val BLACK_STATUS_BAR = "black_status_bar"
    const val FLAGSHIP_STORE = "flagship_store"
    const val COUPON = "coupon"
    const val COUPON_INDEX = "coupon_index"
    /**
     * The value is a bare load_more with no coupon prefix, so any other key spelled load_more
     * would share this entry.
     */
    const val COUPON_LOAD_MORE = "load_more"
    const val COUPON_LIST = "coupon_list"
    const val CHOICE_ITEMS = "choice_items"
    const val BD_ID = "bd_id"
    const val DEFAULT_CATEGORY_ID = "default_category_id"
    const val CATEGORY_IDS = "category_ids"
    const val START_INDEX = "start_index"
    const val CAMPAIGN_LIST = "campaign_list"
    const val JOB_TYPE = "job_type"
    const val DEFAULT_TOPIC = "default_topic"
    /**
     * The name is singular but the text is plural: default_keywords.
     */
    const val DEFAULT_KEYWORD = "default_keywords"
    const val START_SPEC_ID = "start_spec_id"
    const val START_SPEC_INDEX = "start_spec_index"
    const val CATEGORY_TITLE = "category_title"
    const val CATEGORY_L1_ID = "category_l1_id"
    const val CATEGORY_L2_ID = "category_l2_id"
    const val YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
    const val YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"
    const val SELECTED_ADDONS = "selected_addons"
    const val FORCE_SEARCH_VIEW_EXPAND = "force_search_view_expand"
    /**
     * Any key added after this one needs text that no entry above already uses, or it will share
     * that entry's slot.
     */
    const val CO_SERVER_NAME = "co_server_name"
}
