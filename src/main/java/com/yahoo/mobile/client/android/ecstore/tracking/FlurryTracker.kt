/*
 * Holds the string keys for analytics event names, target types and link names, and routes event
 * logging through one singleton that filters, forwards and records each call. An event given to
 * logFlurryEvent is dropped if its name is blank, its params are null or the build is a functional
 * test. Otherwise it goes to ECSuperFlurryTracker, may update lastScreenName, joins a ten-entry
 * in-memory history, is left as a breadcrumb and is passed to OrderTracker. Timed events are
 * tracked in a shared set of open names, so an end is sent only after a matching start.
 * sendBucketInfoToFlurry reports the current experiment bucket through the same logging path.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.Parcelize

/**
 * Singleton, so the history list, the open timed-event set and lastScreenName are shared by every
 * caller in the process.
 */
object FlurryTracker {
    /**
     * Target-type values. TARGETTYPE_NONE also seeds lastScreenName, so "na" there means no
     * qualifying view event has set a screen name yet.
     */
    const val TARGETTYPE_NONE = "na"
    const val TARGETTYPE_PREVIOUS = "previous"
    const val TARGETTYPE_NEXT = "next"
    const val TARGETTYPE_TOP = "top"
    const val TARGETTYPE_DOWN = "down"
    const val TARGETTYPE_ADD = "add"
    const val TARGETTYPE_REMOVE = "remove"
    const val TARGETTYPE_CHAT = "chat"
    const val TARGETSTATE_PLAY = "play"
    const val LINKNAME_OFF = "off"
    const val LINKNAME_ON = "on"
    const val TARGETTYPE_SWIPE_FIRST = "swipefirst"
    const val TARGETTYPE_SWIPE_MIDDLE = "swipemiddle"
    const val TARGETTYPE_SWIPE_END = "swipeend"
    const val LINKNAME_CUSTOMER_CARE = "customer_care"
    const val PARAMETERS_QRCODE = "qr_code"
    const val PARAMETERS_BARCODE = "barcode"
    const val LINKNAME_COMMENT = "comment"
    const val LINKNAME_USEFUL = "useful"
    const val LINKNAME_ADDONS = "addons"
    const val LINKNAME_LEVEL = "level"
    const val LINKNAME_ATTRIBUTES = "attributes"
    const val LINKNAME_ADD = "add"
    const val LINKNAME_DEDUCT = "deduct"
    const val LINKNAME_VOICE = "voice"
    const val LINKNAME_IM = "im"
    const val LINKNAME_SELECTED_ITEMS = "selected_items"
    const val LINKNAME_ECOUPONS = "ecoupons"
    const val LINKNAME_FREEBIES = "freebies"
    const val LINKNAME_COUPON_MAIN = "coupon_main"
    const val LINKNAME_COUPON_RECEIVE = "coupon_receive"
    /**
     * Several values in this object are non-ASCII text rather than snake_case identifiers. Nothing
     * here transforms them, so the stored string is exactly what a caller passes on to the logging
     * calls.
     */
    const val LINKNAME_SINGLE_RECEIVE_COUPON = "領取型折價券"
    const val LINKNAME_MAINTAIN_ADDRESS = "maintain_address"
    const val LINKNAME_MAINTAIN_CREDITCARD = "maintain_creditcard"
    const val LINKNAME_QNA = "qna"
    const val LINKNAME_ORDER_INQUIRY = "order_inquiry"
    const val LINKNAME_SHARE = "share"
    const val LINKNAME_PROMOTION = "滿額/滿件活動"
    const val LINKNAME_SHIP_CODE = "運費折扣碼"
    const val LINKNAME_PROMOTION_CODE = "商品折扣碼"
    const val LINKNAME_POINTS_EVENT = "超贈點活動"
    const val LINKNAME_PRICE = "price"
    const val LINKNAME_SEE_ALL = "看全部"
    const val LINKNAME_RATING = "rating"
    const val LINKNAME_START = "start"
    const val LINKNAME_SKIP = "skip"
    const val LINKNAME_LOGOUT = "logout"
    const val LINKNAME_STORECAT = "storecat"
    const val LINKNAME_FAVORITE_ITEMS = "favorite_items"
    const val LINKNAME_FAVORITE_STORES = "favorite_stores"
    const val LINKNAME_DELETE_ITEM = "delete_item"
    const val LINKNAME_MY_REVIEW = "my_review"
    const val LINKNAME_LAST_RATING = "last_rating"
    const val LINKNAME_MY_VOUCHERS = "my_vouchers"
    const val LINKNAME_STOREPROMOTS = "storepromots"
    const val LINKNAME_STOREITEMS = "storeitems"
    const val LINKNAME_FILTER = "filter"
    const val LINKNAME_ADDTOCART = "addtocart"
    const val LINKNAME_BANK = "bank"
    const val LINKNAME_MORE = "more"
    const val LINKNAME_MORE_BADGE = "more_badge"
    const val LINKNAME_STORELISTING = "storelisting"
    const val LINKNAME_RECENT_HISTORY = "recent_history"
    const val LINKNAME_SHIPPING_DOWN_BOTTON = "shipping_down"
    const val LINKNAME_SHIPPING_UP_BOTTON = "shipping_up"
    const val LINKNAME_SEGMENT_FAVSTORE = "favstore_商品收藏"
    const val LINKNAME_SEGMENT_FAVSTORESDS = "favstoresds_店家動態"
    const val LINKNAME_SEGMENT_FAVORITES = "favorites_最愛店家"
    const val LINKNAME_RATING_DETAILS = "rating_details"
    const val LINKNAME_BOOTH_OPTION_MAIN = "主打"
    const val LINKNAME_BOOTH_OPTION_PROMO = "優惠活動"
    const val LINKNAME_BOOTH_OPTION_PRODUCT = "分類商品"
    const val TARGETTYPE_CROSS_PROMO = "CrossPromo"
    const val TARGETTYPE_RECEIVED = "已領取"
    const val TARGETTYPE_NOT_RECEIVED = "未領取"
    const val TARGET_ID_RECOMMEND = "recommend"
    const val CONTENT_TYPE_OWNER = "owner"
    const val CONTENT_TYPE_VIEWER = "viewer"
    /**
     * Name of the event that sendBucketInfoToFlurry logs for each bucket report.
     */
    const val EVENTNAME_EXPERIMENT = "Experiment"
    const val EVENTNAME_PRELOAD = "Preload"
    /**
     * Many event names end in "_view_classic". logFlurryEvent uses that suffix to decide when to
     * copy "screen_name" into lastScreenName, so renaming a view event without the suffix stops it
     * from updating the screen name.
     */
    const val EVENTNAME_MY_VIEW_CLASSIC = "my_view_classic"
    const val EVENTNAME_MY_MOBILE_PAYMENT_CLICK = "my_mobile_payment_click"
    const val EVENTNAME_MY_OPTIONS_CLICK = "my_options_click"
    const val EVENTNAME_MY_NOTICE_DISPLAY = "my_notice_display"
    const val EVENTNAME_HEADER_BACK_CLICK = "header_back_click"
    const val EVENTNAME_HEADER_IMAGESEARCH_CLICK = "header_imagesearch_click"
    const val EVENTNAME_HEADER_MBOX_CLICK = "header_mbox_click"
    const val EVENTNAME_HEADER_SIDEBAR_CLICK = "header_sidebar_click"
    const val EVENTNAME_IMAGECATE_VIEW_CLASSIC = "imagecate_view_classic"
    const val EVENTNAME_IMAGECATE_CATEGORY_CLICK = "imagecate_category_click"
    const val EVENTNAME_ITEM_VIEW_CLASSIC = "item_view_classic"
    const val EVENTNAME_ITEM_PICTURE_SWIPE = "item_picture_swipe"
    const val EVENTNAME_ITEM_PROMOTION_DISPLAY = "item_promotion_display"
    const val EVENTNAME_ITEM_ADDTOCART_CLICK = "item_addtocart_click"
    const val EVENTNAME_ITEM_RATING_CLICK = "item_rating_click"
    const val EVENTNAME_ITEM_RATING_DISPLAY = "item_rating_display"
    const val EVENTNAME_ITEM_PROMOTION_CLICK = "item_promotion_click"
    const val EVENTNAME_ITEM_BANNER_CLICK = "item_banner_click"
    const val EVENTNAME_ITEM_BANNER_DISPLAY = "item_banner_display"
    const val EVENTNAME_ITEM_RECOMMEND_CLICK = "item_recommend_click"
    const val EVENTNAME_ITEM_RECOMMEND_DISPLAY = "item_recommend_display"
    const val EVENTNAME_ITEM_RECENT_CLICK = "item_recent_click"
    const val EVENTNAME_ITEM_INFO_DISPLAY = "item_info_display"
    const val EVENTNAME_ITEM_INFO_CLICK = "item_info_click"
    const val EVENTNAME_ITEM_DETAILS_CLICK = "item_details_click"
    const val EVENTNAME_ITEM_DETAILS_SWIPE = "item_details_swipe"
    const val EVENTNAME_ITEM_CLOSE_CLICK = "item_close_click"
    const val EVENTNAME_ITEM_VIDEO_DISPLAY = "item_video_display"
    const val EVENTNAME_ITEM_VIDEO_CLICK = "item_video_click"
    const val EVENTNAME_ITEM_CART_CLICK = "item_cart_click"
    const val EVENTNAME_ITEM_IM_CLICK = "item_im_click"
    const val EVENTNAME_ITEM_BUYNOW_CLICK = "item_buynow_click"
    const val EVENTNAME_ITEM_STORE_CLICK = "item_store_click"
    const val EVENTNAME_ITEM_FAVORITE_CLICK = "item_favorite_click"
    const val EVENTNAME_ITEMADDONS_SELECT_CLICK = "itemaddons_select_click"
    const val EVENTNAME_ITEMQNA_OPTIONS_CLICK = "itemqna_options_click"
    const val EVENTNAME_ITEMRATING_VIEW_CLASSIC = "itemrating_view_classic"
    const val EVENTNAME_ITEMRATING_RATING_CLICK = "itemrating_rating_click"
    const val EVENTNAME_ITEMRATING_FILTER_CLASSIC = "itemrating_filter_classic"
    const val EVENTNAME_STORECUSTOMER_VIEW_CLASSIC = "storecustomer_view_classic"
    const val EVENTNAME_MYORDER_VIEW_CLASSIC = "myorder_view_classic"
    const val EVENTNAME_MYORDER_OPTIONS_CLICK = "myorder_options_click"
    const val EVENTNAME_RATINGLIST_VIEW_CLASSIC = "ratinglist_view_classic"
    const val EVENTNAME_RATINGLIST_RATE_CLICK = "ratinglist_rate_click"
    const val EVENTNAME_RATINGLIST_EDIT_CLICK = "ratinglist_edit_click"
    const val EVENTNAME_RATINGITEM_VIEW_DISPLAY = "ratingitem_view_display"
    const val EVENTNAME_RATINGITEM_OPTIONS_CLICK = "ratingitem_options_click"
    const val EVENTNAME_RATINGITEM_RATE_CLICK = "ratingitem_rate_click"
    const val EVENTNAME_RATINGITEM_CANCEL_CLICK = "ratingitem_cancel_click"
    const val EVENTNAME_RATINGITEM_CONFIRM_CLICK = "ratingitem_confirm_click"
    const val EVENTNAME_RATINGITEM_CONFIRM_SUBMIT = "ratingitem_confirm_submit"
    const val EVENTNAME_RATINGCONFIRM_VIEW_DISPLAY = "ratingconfirm_view_display"
    const val EVENTNAME_RATINGCONFIRM_OPTIONS_CLICK = "ratingconfirm_options_click"
    const val EVENTNAME_RATINGCONFIRM_RATE_CLICK = "ratingconfirm_rate_click"
    const val EVENTNAME_RATINGSTORE_VIEW_DISPLAY = "ratingstore_view_display"
    const val EVENTNAME_RATINGSTORE_RATE_CLICK = "ratingstore_rate_click"
    const val EVENTNAME_RATINGSTORE_CONFIRM_CLICK = "ratingstore_confirm_click"
    const val EVENTNAME_RATINGDETAILS_VIEW_CLASSIC = "ratingdetails_view_classic"
    const val EVENTNAME_RATINGDETAILS_OPTIONES_CLICK = "ratingdetails_options_click"
    const val EVENTNAME_RATINGDETAILS_PICTURE_SWIPE = "ratingdetails_picture_swipe"
    const val EVENTNAME_VOUCHER_VIEW_CLASSIC = "voucher_view_classic"
    const val EVENTNAME_USED_VOUCHER_CLICK = "used_voucher_click"
    const val EVENTNAME_EXPIRED_VOUCHER_CLICK = "expired_voucher_click"
    const val EVENTNAME_UNUSED_VOUCHER_CLICK = "unused_voucher_click"
    const val EVENTNAME_BOOTH_VIEW_CLASSIC = "booth_view_classic"
    /**
     * The BOOTH_ constants' values use the "boothlisting_" prefix, not "booth_". Only the values
     * reach the tracker, so reports group by the value, not by the constant name.
     */
    const val EVENTNAME_BOOTH_FOLLOW_CLICK = "boothlisting_follow_click"
    const val EVENTNAME_BOOTH_PROMOTION_CLICK = "boothlisting_promotion_click"
    const val EVENTNAME_BOOTH_SALEITEM_CLICK = "boothlisting_saleitem_click"
    const val EVENTNAME_BOOTH_SPECIALITEM_CLICK = "boothlisting_specialitem_click"
    const val EVENTNAME_BOOTH_IMFAB_CLICK = "boothlisting_imfab_click"
    const val EVENTNAME_BOOTH_SHARE_CLICK = "boothlisting_share_click"
    const val EVENTNAME_BOOTH_TOP10_CLICK = "boothlisting_top10_click"
    const val EVENTNAME_BOOTH_FAVORITE_CLICK = "boothlisting_favorite_click"
    const val EVENTNAME_BOOTH_ITEM_CLICK = "boothlisting_item_click"
    const val EVENTNAME_BOOTH_OPTION_CLICK = "boothlisting_option_click"
    const val EVENTNAME_BOOTH_SIMILAR_CLICK = "boothlisting_similar_click"
    const val EVENTNAME_TABBAR_CATEGORY_CLICK = "tabbar_categories_click"
    const val EVENTNAME_TABBAR_SHOPPING_CLICK = "tabbar_shoppingcart_click"
    const val EVENTNAME_TABBAR_FAVSTORE_CLICK = "tabbar_favstores_click"
    const val EVENTNAME_TABBAR_IM_CLICK = "tabbar_im_click"
    const val EVENTNAME_TABBAR_MYACCOUNT_CLICK = "tabbar_myaccount_click"
    const val EVENTNAME_TABBAR_DISCOVERY_CLICK = "tabbar_discovery_click"
    const val EVENTNAME_FAVORITES_VIEW_CLASSIC = "favorites_view_classic"
    const val EVENTNAME_FAVORITES_PROMOTION_DISPLAY = "favorites_promotion_display"
    const val EVENTNAME_FAVORITES_ADDTOCART_CLICK = "favorites_addtocart_click"
    const val EVENTNAME_FAVORITES_DELETE_CLICK = "favorites_delete_click"
    const val EVENTNAME_FAVORITES_STORE_CLICK = "favorites_store_click"
    const val EVENTNAME_FAVORITES_ITEM_CLICK = "favorites_item_click"
    const val EVENTNAME_FAVORITES_OPTIONS_CLICK = "favorites_options_click"
    const val EVENTNAME_SEARCHLISTING_VIEW_CLASSIC = "searchlisting_view_classic"
    const val EVENTNAME_SEARCHLISTING_ITEM_LOADMORE = "searchlisting_item_loadmore"
    const val EVENTNAME_CATEGORYLISTING_VIEW_CLASSIC = "categorylisting_view_classic"
    const val EVENTNAME_RATINGALBUM_VIEW_CLASSIC = "ratingalbum_view_classic"
    const val EVENTNAME_CROP_CONFIRM_CLICK = "crop_confirm_click"
    const val EVENTNAME_RATINGCROP_VIEW_CLASSIC = "ratingcrop_view_classic"
    const val EVENTNAME_RATINGCROP_CONFIRM_CLICK = "ratingcrop_confirm_click"
    const val EVENTNAME_COMMON_SIDEBAR_DISPLAY = "common_sidebar_display"
    const val EVENTNAME_SIDEBAR_LOGIN_CLICK = "sidebar_login_click"
    const val EVENTNAME_SIDEBAR_OPTIONS_CLICK = "sidebar_options_click"
    const val EVENTNAME_MYREVIEW_VIEW_CLASSIC = "myreview_view_classic"
    const val EVENTNAME_MYREVIEW_OPTIONS_CLICK = "myreview_options_click"
    const val EVENTNAME_COLLECTION_VIEW_CLASSIC = "collection_view_classic"
    const val EVENTNAME_COLLECTION_ITEM_CLICK = "collection_item_click"
    const val EVENTNAME_COLLECTION_FAVORITE_CLICK = "collection_favorite_click"
    const val EVENTNAME_COLLECTION_SIMILAR_CLICK = "collection_similar_click"
    const val EVENTNAME_COLLECTION_OPTIONS_CLICK = "collection_options_click"
    const val EVENTNAME_RECENTITEMS_FAVORITE_CLICK = "recentitems_favorite_click"
    const val EVENTNAME_RECENTITEMS_ITEM_CLICK = "recentitems_item_click"
    const val EVENTNAME_RECENTITEMS_DELETE_CLICK = "recentitems_delete_click"
    const val EVENTNAME_RECENTSTORES_ITEM_CLICK = "recentstores_item_click"
    const val EVENTNAME_MOREITEMS_VIEW_CLASSIC = "moreitems_view_classic"
    const val EVENTNAME_MOREITEMS_ITEM_CLICK = "moreitems_item_click"
    const val EVENTNAME_MOREITEMS_DELETE_CLICK = "moreitems_delete_click"
    const val EVENTNAME_COMMON_SEGMENT_CLICK = "common_segment_click"
    const val EVENTNAME_STORELISTING_VIEW_CLASSIC = "storelisting_view_classic"
    const val EVENTNAME_STORELISTING_IMFAB_CLICK = "storelisting_imfab_click"
    const val EVENTNAME_STORELISTING_OPTIONS_CLICK = "storelisting_options_click"
    const val EVENTNAME_STORELISTING_MORE_CLICK = "storelisting_more_click"
    const val EVENTNAME_STORELISTING_FAVSTORE_CLICK = "storelisting_favstore_click"
    const val EVENTNAME_STOREPROMOTS_VIEW_CLASSIC = "storepromots_view_classic"
    const val EVENTNAME_STOREPROMOTS_BANNER_CLICK = "storepromots_banner_click"
    const val EVENTNAME_STOREPROMOTS_BANNER_DISPLAY = "storepromots_banner_display"
    const val EVENTNAME_STOREPROMOTS_IMFAB_CLICK = "storepromots_imfab_click"
    const val EVENTNAME_STOREPROMOTS_NOTICE_CLICK = "storepromots_notice_click"
    const val EVENTNAME_STOREPROMOTS_NOTICE_DISPLAY = "storepromots_notice_display"
    const val EVENTNAME_STOREPROMOTS_PROMOTION_CLICK = "storepromots_promotion_click"
    const val EVENTNAME_IMAGERESULT_VIEW_CLASSIC = "imageresult_view_classic"
    const val EVENTNAME_IMAGERESULT_FAVORITE_CLICK = "imageresult_favorite_click"
    const val EVENTNAME_CATEGORYHOME_VIEW_CLASSIC = "categoryhome_view_classic"
    const val EVENTNAME_CATEGORYHOME_STORE_CLICK = "categoryhome_store_click"
    const val EVENTNAME_CATEGORYHOME_CATEGORY_CLICK = "categoryhome_category_click"
    const val EVENTNAME_CATEGORYHOME_SUBCATEGORY2_CLICK = "categoryhome_subcategory2_click"
    const val EVENTNAME_CATEGORYHOME_SUBCATEGORY3_CLICK = "categoryhome_subcategory3_click"
    const val EVENTNAME_ANIMATION_DISPLAY = "animation_display"
    /**
     * Ordered oldest first and capped at ten entries by addEventHistory. last10Events hands out
     * this same object.
     */
    private val sEventHistory = LinkedList<ECFlurryEventHistory>()
    /**
     * Names of timed events that have been started but not yet ended. A name is added by
     * logFlurryTimedEvent and removed by endFlurryTimedEvent. The set is synchronized because any
     * thread may start or end an event.
     */
    private val sTimedEventNames = Collections.synchronizedSet<String>(HashSet<String>())
    const val EVENTNAME_APP_LAUNCH_DEEPLINK = "applaunch_deeplink"
    const val EVENTNAME_APP_LAUNCH_URI = "applaunch_uri"
    const val EVENTNAME_CARTLIST_VIEW_CLASSIC = "cartlist_view_classic"
    const val EVENTNAME_PAYMENTINFO_VIEW_CLASSIC = "paymentinfo_view_classic"
    const val EVENTNAME_ITEMRELATED_FAVORITE_CLICK = "itemrelated_favorite_click"
    const val EVENTNAME_VOUCHERACTIVITY_BANNER_CLICK = "voucheractivity_banner_click"
    const val EVENTNAME_VOUCHERACTIVITY_ITEM_CLICK = "voucheractivity_item_click"
    const val EVENTNAME_VOUCHERACTIVITY_BANNER_SWIPE = "voucheractivity_banner_swipe"
    const val EVENTNAME_MARKETING_BANNER_CLICK = "marketing_banner_click"
    const val EVENTNAME_MARKETING_ITEM_CLICK = "marketing_item_click"
    const val EVENTNAME_MARKETING_BANNER_SWIPE = "marketing_banner_swipe"
    const val EVENTNAME_PROMOTIONS_VIEW_CLASSIC = "promotions_view_classic"
    const val EVENTNAME_PROMOTIONS_ITEM_CLICK = "promotions_item_click"
    const val EVENTNAME_PROMOTIONS_INFO_CLICK = "promotions_info_click"
    const val EVENTNAME_PROMOTIONS_BUYNOW_CLICK = "promotions_buynow_click"
    const val EVENTNAME_FEATUREINTRO_VIEW_CLASSIC = "featureintro_view_classic"
    const val EVENTNAME_FEATUREINTRO_STREAM_DISPLAY = "featureintro_stream_display"
    const val EVENTNAME_FEATUREINTRO_OPTIONS_CLICK = "featureintro_options_click"
    /**
     * The constant name says DISPLAY, but the value ends in "_view_classic". Logging it with a
     * "screen_name" param therefore updates lastScreenName like any other view event.
     */
    const val EVENTNAME_ADDRESS_MANAGER_DISPLAY = "addresspicker_view_classic"
    const val EVENTNAME_CREDIT_CARD_MANAGER_DISPLAY = "cardpicker_view_classic"
    const val EVENTNAME_ALBUM_VIEW_CLASSIC = "album_view_classic"
    const val EVENTNAME_BARCODE_SCANNER_SCAN = "barcode_scanner_scan"
    const val EVENTNAME_APP_LAUNCH_FACEBOOK = "applaunch_facebook"
    const val EVENTNAME_APP_LAUNCH_INDEX = "applaunch_index"
    const val EVENTNAME_APP_LAUNCH_SHORTCUT = "applaunch_shortcut"
    const val EVENTNAME_BADGE_VIEW_CLASSIC = "badge_view_classic"
    const val EVENTNAME_APP_LAUNCH_NOTIFICATION = "applaunch_notification"
    const val EVENTNAME_DATA_TEAM_NOTIFICATION_RECEIVED = "msg_received_notification"
    const val EVENTNAME_DATA_TEAM_NOTIFICATION_READ = "msg_read_notification"
    const val EVENTNAME_CARD_PROMOTION_CLICK = "item_cobrandedcard_click"
    const val EVENTNAME_APP_LAUNCH_NOTIFICATION_DISPLAY = "applaunch_notification_display"
    const val EVENTNAME_COMMON_PULL_REFRESH = "common_pull_refresh"
    const val EVENTNAME_DISCOVERY_VIEW_CLASSIC = "discover_view_classic"
    const val EVENTNAME_DISCOVERY_EVENT_CLICK = "discover_event_click"
    const val EVENTNAME_DISCOVERY_ITEM_CLICK = "discover_item_click"
    const val EVENTNAME_DISCOVERY_PROMOTION_CLICK = "discover_promotion_click"
    const val EVENTNAME_DISCOVERY_PROMOTION_DISPLAY = "discover_promotion_display"
    const val EVENTNAME_DISCOVERY_FAVORITE_CLICK = "discover_favorite_click"
    const val EVENTNAME_DS_ALL_CATEGORY_CLICK = "discover_cat_click"
    const val EVENTNAME_DS_RECENT_CATEGORY_CLICK = "discover_historycat_click"
    const val EVENTNAME_DS_SELLER_UPDATE_VIEW_CLASSIC = "sellerupdate_view_classic"
    const val EVENTNAME_DS_SELLER_UPDATE_CARD_CLICK = "sellerupdate_card_click"
    const val EVENTNAME_EXPLORESTORES_VIEW_CLASSIC = "explorestores_view_classic"
    const val EVENTNAME_EXPLORESTORES_SIMILARITY_CLICK = "explorestores_similarity_click"
    const val EVENTNAME_EXPLORESTORES_SIMILARITY_DISPLAY = "explorestores_similarity_display"
    const val EVENTNAME_HOTBUY_VIEW_CLASSIC = "hotbuy_view_classic"
    const val EVENTNAME_HOTBUY_ITEM_CLICK = "hotbuy_item_click"
    const val EVENTNAME_HOTBUY_HOT_CLICK = "hotbuy_hot_click"
    const val EVENTNAME_ACKNOWLEDGEMENT_VIEW_CLASSIC = "acknowledgement_view_classic"
    const val EVENTNAME_PAGE_VIEW_CLASSIC = "page_view_classic"
    const val EVENTNAME_TUTORIAL2_VIEW_CLASSIC = "tutorial2_view_classic"
    const val EVENTNAME_TUTORIAL2_OPTIONS_CLICK = "tutorial2_options_click"
    const val EVENTNAME_TUTORIAL2_STORE_SWIPE = "tutorial2_store_swipe"
    const val EVENTNAME_TUTORIAL2_FAVSTORE_CLICK = "tutorial2_favstore_click"
    const val EVENTNAME_TOPIC_VIEW_CLASSIC = "topic_view_classic"
    const val EVENTNAME_TOPIC_CATEGORY_DISPLAY = "topic_category_display"
    const val EVENTNAME_TOPIC_FEATURED_DISPLAY = "topic_featured_display"
    const val EVENTNAME_TOPICLIST_VIEW_CLASSIC = "topiclist_view_classic"
    const val EVENTNAME_DISCOVER_NOTICE_DISPLAY = "discover_notice_display"
    const val EVENTNAME_DISCOVER_PERSONAL_CLICK = "discover_personal_click"
    const val EVENTNAME_DISCOVER_PERSONAL_DISPLAY = "discover_personal_display"
    const val EVENTNAME_FAVSTORESDS_VIEW_CLASSIC = "favstoresds_view_classic"
    const val EVENTNAME_FAVSTORESDS_TYPE_CLICK = "favstoresds_type_click"
    const val EVENTNAME_FAVSTORESDS_OPTIONS_CLICK = "favstoresds_options_click"
    const val EVENTNAME_FAVSTORESDS_PROMOTION_CLICK = "favstoresds_promotion_click"
    const val EVENTNAME_FAVSTORESDS_STORE_CLICK = "favstoresds_store_click"
    const val EVENTNAME_RECOMSTORE_STORE_DISPLAY = "recomstore_store_display"
    const val EVENTNAME_RECOMSTORE_STORE_CLICK = "recomstore_store_click"
    const val EVENTNAME_DIGGER_VIEW_CLASSIC = "digger_view_classic"
    const val EVENTNAME_DIGGER_TYPE_CLICK = "digger_type_click"
    const val EVENTNAME_DIGGER_PROMOTION_CLICK = "digger_promotion_click"
    const val EVENTNAME_DIGGER_CATEGORY_CLICK = "digger_category_click"
    const val EVENTNAME_DIGGER_STORE_CLICK = "digger_store_click"
    const val EVENTNAME_FAVSTORES_VIEW_CLASSIC = "favstores_view_classic"
    const val EVENTNAME_FAVSTORES_DELETE_CLICK = "favstores_delete_click"
    const val EVENTNAME_FAVSTORES_STORE_CLICK = "favstores_store_click"
    const val EVENTNAME_FAVSTORES_MORE_CLICK = "favstores_more_click"
    const val EVENTNAME_DISCOVER_ACTIVITY_CLICK = "discover_activity_click"
    const val EVENTNAME_DISCOVER_BANNER_CLICK = "discover_banner_click"
    const val EVENTNAME_DISCOVER_TOPIC_CLICK = "discover_topic_click"
    const val EVENTNAME_DISCOVER_CATEGORY_CLICK = "discover_category_click"
    const val EVENTNAME_DISCOVER_CATEGORY_DISPLAY = "discover_category_display"
    const val EVENTNAME_DISCOVER_MARQUEES_CLICK = "discover_marquees_click"
    const val EVENTNAME_DISCOVER_SHORTCUT_CLICK = "discover_shortcut_click"
    const val EVENTNAME_DISCOVER_HOTBUY_CLICK = "discover_hotbuy_click"
    const val EVENTNAME_DISCOVER_HOTBUY_DISPLAY = "discover_hotbuy_display"
    const val EVENTNAME_DISCOVER_HOTSTORE_CLICK = "discover_hotstore_click"
    const val EVENTNAME_DISCOVER_ITEM_SCROLL = "discover_item_scroll"
    const val EVENTNAME_DISCOVER_STREAM_DISPLAY = "discover_stream_display"
    const val EVENTNAME_DISCOVER_FLASHSALE_DISPLAY = "discover_flashsale_display"
    const val EVENTNAME_DISCOVER_FLASHSALE_CLICK = "discover_flashsale_click"
    const val EVENTNAME_DISCOVER_FLASHSALE_NOTIFY = "discover_flashsale_notify"
    const val EVENTNAME_DISCOVER_COUPON_CLICK = "discover_coupon_click"
    const val EVENTNAME_DISCOVER_COUPON_SWIPE = "discover_coupon_swipe"
    const val EVENTNAME_DISCOVER_SIMILAR_CLICK = "discover_similar_click"

    @JvmStatic
    val last10Events: MutableList<ECFlurryEventHistory>
        get() = sEventHistory

    @JvmStatic
    @JvmOverloads
    fun logFlurryEvent(eventName: String, params: ECFlurryParams? = ECFlurryParams()) {
        // All three checks run before any side effect. A blank name, null params or a
        // functional-test build leaves the tracker, the history, the breadcrumbs, lastScreenName
        // and OrderTracker untouched.
        if (eventName.isBlank() ||
            params == null ||
            ECSuperEnvironment.buildType.isFunctionalTest()
        ) {
            return
        }

        // Forwarding happens before the local bookkeeping. If logEvent throws, the history, the
        // breadcrumb and OrderTracker are not updated for this event.
        ECSuperFlurryTracker.logEvent(eventName, params)

        // Both conditions must hold. For example, "searchlisting_view_classic" with screen_name
        // "s" sets lastScreenName to "s", while "item_info_click" with the same params leaves it
        // unchanged. A key that is present but mapped to null sets lastScreenName to null.
        if (eventName.endsWith("_view_classic") && params.containsKey("screen_name")) {
            lastScreenName = params["screen_name"] as String?
        }
        // The history copy keeps only String-valued params (see ECFlurryEventHistory.of), so
        // non-string values still reach the tracker but do not appear in last10Events.
        addEventHistory(eventName, params)
        // Positional %1$s and %2$s produce "eventName=<name>; params=<params.toString()>". The
        // params text is therefore whatever ECFlurryParams' toString returns.
        ECSuperFlurryTracker.leaveBreadcrumb(String.format("eventName=%1\$s; params=%2\$s", eventName, params.toString()))

        // Runs for each event that passed the checks, not only for view events, so OrderTracker is
        // given the name of the most recent logged event of any kind.
        OrderTracker.updateLastPageViewEventname(eventName)

        ECSuperEnvironment.buildType.isDebug()
    }

    /**
     * Starts a timed event once per name. Unlike logFlurryEvent, it does not touch the history,
     * the breadcrumbs, lastScreenName or OrderTracker.
     */
    @JvmStatic
    fun logFlurryTimedEvent(eventName: String, params: ECFlurryParams?) {
        if (eventName.isBlank() || params == null || ECSuperEnvironment.buildType.isFunctionalTest()) return

        // Deduplicates starts. If "x" is started twice before being ended, only the first start is
        // sent, and the second is ignored until endFlurryTimedEvent("x", ...) clears the name.
        if (!sTimedEventNames.contains(eventName)) {
            sTimedEventNames.add(eventName)
            ECSuperFlurryTracker.logTimeEventStart(eventName, params) // notify Flurry for timed event start

            if (ECSuperEnvironment.buildType.isDebug()) {
                String.format("logFlurryEvent(eventName=%1\$s, params=%2\$s)", eventName, params.toString())
            }
        }
    }

    /**
     * Ends a timed event started by logFlurryTimedEvent. It applies the same blank-name,
     * null-params and functional-test checks as the start method.
     */
    @JvmStatic
    fun endFlurryTimedEvent(eventName: String, params: ECFlurryParams?) {
        if (eventName.isBlank() || params == null || ECSuperEnvironment.buildType.isFunctionalTest()) return

        // An end with no open start for the name is dropped without calling the tracker. The name
        // is removed before the end is reported, so the same event can be started again
        // afterwards.
        if (sTimedEventNames.contains(eventName)) {
            sTimedEventNames.remove(eventName)
            ECSuperFlurryTracker.logTimeEventEnd(eventName, params) // notify Flurry for timed event end
        }
    }

    /**
     * Appends a history entry and keeps only the ten newest. logFlurryEvent calls it after
     * forwarding. Calling it directly records an event locally without sending anything to the
     * tracker.
     */
    fun addEventHistory(eventName: String, ecFlurryParams: ECFlurryParams?) {
        // LinkedList.add returns true, so the trimming below runs after each append.
        if (sEventHistory.add(ECFlurryEventHistory.of(eventName, ecFlurryParams))) {
            // The list grows by at most one per call, so one pop is enough. For example, the
            // eleventh append gives a size of 11, and pop removes the head (the oldest entry),
            // leaving the ten newest.
            if (sEventHistory.size > 10) {
                sEventHistory.pop()
            }
        }
    }

    @Parcelize
    data class ECFlurryEventHistory(
        val eventName: String,
        @JvmSuppressWildcards val params: Map<String, String>?
    ) : Parcelable {
        /**
         * Factory used by addEventHistory to convert the tracker params into a plain string map.
         */
        companion object {
            // Keeps only the String-valued entries of the params
            fun of(eventName: String, params: ECFlurryParams?): ECFlurryEventHistory {
                // Null params give a null map, and empty params give an empty map. With params
                // {"screen_name"="a", "pos"=3}, the entry holds only {"screen_name"="a"}.
                // LinkedHashMap keeps the source's iteration order.
                return ECFlurryEventHistory(
                    eventName = eventName,
                    params = params?.let {
                        val map = LinkedHashMap<String, String>()
                        for ((key, value) in it.entries) {
                            // A null value fails the is-String check, so keys mapped to null are
                            // left out along with non-string values.
                            if (value is String) {
                                map[key] = value
                            }
                        }
                        map
                    }
                )
            }
        }
    }

    @JvmStatic
    var lastScreenName: String? = TARGETTYPE_NONE
        /**
         * Only logFlurryEvent can change it. Outside callers can read it but cannot reset it.
         */
        private set

    /**
     * Logs exactly one "Experiment" event describing the current bucket, under the key "test1" in
     * every branch. The event goes through logFlurryEvent, so it is skipped in functional-test
     * builds and enters the history like any other event.
     */
    fun sendBucketInfoToFlurry() {
        // apply brings StoFeatureControlUtils' bucket checks into scope unqualified. The checks
        // run in order, test1 then test2 then test3, and the first that returns true decides the
        // reported value, so a user matching more than one is reported only once.
        StoFeatureControlUtils.apply {
            if (isP13nTest1Bucket()) {
                logFlurryEvent(
                    EVENTNAME_EXPERIMENT,
                    ECFlurryParams()
                        .setTest("test1", StoBucketType.P13N_TEST1)
                )
            } else if (isP13nTest2Bucket()) {
                logFlurryEvent(
                    EVENTNAME_EXPERIMENT,
                    ECFlurryParams()
                        .setTest("test1", StoBucketType.P13N_TEST2)
                )
            } else if (isP13nTest3Bucket()) {
                logFlurryEvent(
                    EVENTNAME_EXPERIMENT,
                    ECFlurryParams()
                        .setTest("test1", StoBucketType.P13N_TEST3)
                )
            } else {
                // Reached when none of the three bucket checks is true. The literal "p13ncon" is
                // reported in place of a StoBucketType value.
                logFlurryEvent(
                    EVENTNAME_EXPERIMENT,
                    ECFlurryParams()
                        .setTest("test1", "p13ncon")
                )
            }
        }
    }
}
