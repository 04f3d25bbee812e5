/*
 * Turns failures from the auction app's server calls into user-facing messages, tracking events
 * and recovery screens. A failure comes in through errorHandling, handleFailure,
 * handleFailureWithSplunk or handlePermissionErrors. The first error code is taken out,
 * getErrorMsgToUser maps it to a localized string and logs it through sendSplunkTrack, and the
 * private errorHandling then uses that code to pick a toast, an action toast, a redirect dialog,
 * the 2LC flow or a cookie refresh. Two pieces of shared state hold across calls: isDialogShow
 * allows one redirect dialog at a time, and isFreshCookie limits cookie refreshes to one try per
 * run of not-logged-in errors. Codes are compared by exact string equality, and the handling paths
 * look only at the first error of a list.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Dialog
import android.app.Activity
import android.app.ActivityManager
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.exception.ImRegistrationException
import com.yahoo.mobile.client.android.ecauction.exception.ImRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucError
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showFujiToastWithActionButton
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

object ErrorHandleUtils {
    /**
     * Put in front of each code sent to tracking, so "10310002" is logged as "E 10310002"; the
     * non-numeric path in getErrorMsgToUser uses it too.
     */
    private const val PREFIX_FOR_SPLUNK = "E "
    const val ARGUMENT_IS_ERROR_CODE = "ARGUMENT_IS_ERROR_CODE"
    /**
     * Tag under which handleFailureWithSplunk logs unexpected throwables to Flurry in release
     * builds.
     */
    private const val TAG = "ErrorHandleUtils"
    /**
     * Public and non-numeric; it is the last entry of chatErrorsToCatch, and getErrorMsgToUser
     * would send it down its "Error Code is NOT Number" path.
     */
    const val UNKNOWN_TRACK_BID = "Bidding unknown track"

    /**
     * Server error codes are plain digit strings matched by exact equality. Codes of different
     * lengths never match each other, so ERROR_COMMON and its suffix ERROR_COMMON_2 are separate
     * keys that getErrorMsgToUser lists side by side.
     */
    private const val ERROR_MERCHANDISE_SYSTEM = "31250001"

    //商品存在不允許使用的關鍵字
    private const val ERROR_MERCHANDISE_HAS_BAD_WORD = "31110001"

    // Buyer Error
    private const val ERROR_TOO_HIGH_PRICE = "00110001"
    /**
     * Holds the same string as ERROR_TOO_HIGH_PRICE, so getErrorMsgToUser treats a code equal to
     * either constant through the ERROR_TOO_HIGH_PRICE branch, and chatErrorsToCatch effectively
     * lists that string twice.
     */
    private const val ERROR_REGISTER_POST_VALIDATION = "00110001"
    const val ERROR_COMMON = "00210003"
    const val ERROR_CRUMB_EMPTY = "10100003"
    const val ERROR_CRUMB_VALIDATE_FAIL = "10100004"
    /**
     * Tracked with the label "ERROR_COMMON", the same as ERROR_COMMON, and shown as the common
     * error text.
     */
    private const val ERROR_COMMON_2 = "210003"
    const val ERROR_INVALID_QUANTITY = "16300001"
    const val ERROR_ITEM_NOT_EXIST = "14200008"
    /**
     * The code isItemNotFound checks on an AucError; getErrorMsgToUser gives it the same
     * item-not-exist text as ERROR_ITEM_NOT_EXIST.
     */
    const val ERROR_ITEM_NOT_EXIST_CAPYBARA = "404005"
    private const val ERROR_CART_NUM_LIMIT = "16310003"
    private const val ERROR_MAX_CART_LIMIT = "16310004"
    const val ERROR_ALREADY_IN_CART = "16310005"
    private const val ERROR_NOT_WON_BIDDER = "16310006"
    private const val ERROR_MERCHANDISE_VIDEO_SET_INVALID_FORMAT = "14110009"
    private const val ERROR_ORDER_CREATED = "16310007"
    private const val ERROR_BID_HAS_BEEN_CANCELLED = "16310008"
    /**
     * The one code the private errorHandling sends to refreshCookie. It is also the only code that
     * keeps isFreshCookie set from one error to the next.
     */
    const val ERROR_NO_LOGIN = "00310001"
    private const val ERROR_BUYER_BLACK_LIST_OF_SELLER = "10310014"
    private const val ERROR_NOT_ACHIEVE_SELLER_REQUIREMENT = "10310001"
    const val ERROR_NO_NEED_TO_HANDLE = ""
    private const val ERROR_DIFFERENT_SHIPPING_PAYMENT = "14110001"
    private const val ERROR_MISSING_STORE_ID = "13210001"
    const val ERROR_ORDER_DETAIL_NOT_FOUND = "15200008"
    private const val ERROR_ORDER_SHIPMENT_FAIL = "15200011"
    private const val ERROR_NO_MESSAGE_LIB = "22200008"
    /**
     * Routed to show2LC instead of a text toast; getErrorMsgToUser maps it to the common error
     * text, which the 2LC path never shows.
     */
    const val ERROR_2LC = "10310026"

    // Bidding Error
    private const val ERROR_DATA_NOT_FOUND = "104043"
    /**
     * Six-digit bidding codes, public so callers can compare against them; both have their own
     * text branches in getErrorMsgToUser.
     */
    const val ERROR_BIDDING_LOWER_THAN_BID_HIEST_COUNT_RATE_LIMIT = "104034"
    const val ERROR_BIDDING_LOWER_THAN_SELLER_RATE_LIMIT = "104033"
    private const val ERROR_BIDDING_LOWER_THAN_CURRENT_PRICE = "18340003"
    private const val ERROR_BIDDING_1000_TIMES_CURRENT_PRICE = "18340004"
    private const val ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_WITH_USER = "18340005"
    const val ERROR_BIDDING_BID_ITEM_CLOSED = "18340006"
    private const val ERROR_BIDDING_BID_ITEM_UNDER_SHELF = "18340007"
    private const val ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_SELF = "18340015"
    const val ERROR_BIDDING_LOWER_THAN_MIN_PRICE_LIMIT = "18340002"
    private const val ERROR_BIDDING_NOT_APPLY_BUY_PRICE = "18310001"
    const val ERROR_BIDDING_TOO_MUCH_NON_PAY_BIDS = "18310002"
    const val ERROR_BIDDING_OVER_USER_ITEMS_LIMIT = "18310003"
    private const val ERROR_BIDDING_ITEM_REACH_LIMITATION = "18310005"
    private const val ERROR_BIDDING_OVER_MIN_QUANTITY = "18340010"
    private const val ERROR_BIDDING_OVER_REQ_QUANTITY = "18340011"
    private const val ERROR_BIDDING_MANUAL_QUANTITY_NOT_ALLOW_STRAIGHT_BID = "18340014"
    private const val ERROR_BIDDING_TYPE_NE_ORI_TYPE = "18340013"
    private const val ERROR_BIDDING_MIN_QUANTITY_CHANGE = "18340012"
    private const val ERROR_BIDDING_NO_BUY_NOW_PRICE = "18340009"
    private const val ERROR_BIDDING_REACH_BUY_NOW_PRICE = "18340008"
    private const val ERROR_MESSAGE_BOARD_ORDER_CANCELED = "22300002"
    private const val ERROR_MESSAGE_BOARD_CANT_UPDATE_BID_CHECKEDOUT = "22300003"

    // Chatroom and Mobile Number Common Error Code
    const val ERROR_NOT_AUCTIONS = "10310015"
    /**
     * Public; routed by the private errorHandling to the register dialog with RegisterType.TOS,
     * and one of the six invalidAuctionUserErrors.
     */
    const val ERROR_TOS = "10310002"
    private const val ERROR_NO_MOBILE_VERIFY = "10310003"
    private const val ERROR_SELLER_SUSPEND_PERM = "10310004"
    private const val ERROR_SELLER_SUSPEND_NORM = "10310005"
    private const val ERROR_C2C_SUSPEND = "10310012"
    private const val ERROR_NEED_MOBILE_REVERIFY = "10310007"
    private const val ERROR_BILLING_STATUS = "10310008"
    private const val ERROR_NEED_IDENTITY_VERIFY = "10310009"
    private const val ERROR_NO_EMAIL_VERIFY = "10310010"
    private const val ERROR_IVR = "10310016"
    private const val ERROR_IVR_REVERIFY = "10310022"
    private const val ERROR_NID_NOT_EXIST = "10310024"
    private const val ERROR_MOBILE_NUMBER_NOT_VERIFIED = "21100010"
    private const val ERROR_CAN_NOT_CHANGE_VERIFIED_PRIMARY_MOBILE_NUMBER = "21100011"

    // Chatroom Error
    private const val ERROR_CHAT_TARGET_USER_NOT_AUCTION_MEMBER = "42240002"
    private const val ERROR_CHAT_IM_SUSPEND = "42240012"
    private const val ERROR_CHAT_TARGET_USER_IM_SUSPEND = "42240013"
    private const val ERROR_ADD_TO_CHAT_BLACKLIST_FAILED_SINCE_WITH_VALID_ORDER_OR_BID_WITHIN_180_DAYS =
            "27250006"

    // Mobile verification Error Code
    private const val ERROR_MOBILE_VERIFICATION_MISSING_REQUIRE_PARAMS = "7050101"
    private const val ERROR_REACH_RATIONAL_ID_LIMIT = "21300002"
    private const val ERROR_COMPANY_ID_IS_USED = "21300003"
    private const val ERROR_REGISTER_ALREADY_FINISHED = "21300004"
    private const val ERROR_REGISTER_WRONG_TOKEN = "21311102"
    private const val ERROR_REGISTER_WRONG_TOKEN_FIVE_TIME = "21311106"
    private const val ERROR_REGISTER_WRONG_TOKEN_TEN_TIME = "21311108"
    private const val ERROR_REGISTER_REQUIRE_RESEND = "21311200"
    private const val ERROR_REGISTER_REQUIRED_TEN_MINUTES = "21312001"
    private const val ERROR_REGISTER_OVER_FIFTEEN_TIMES = "21312002"
    private const val ERROR_REGISTER_REQUIRED_WAIT_TEN_MINUTES_FOR_SAME_PHONE = "21312021"
    private const val ERROR_REGISTER_AT_MOST_THREE_ACCOUNT_FOR_SAME_NUMBER = "21312020"
    /**
     * Gets its own text and a dialog that opens the select-type page from AucEndpointManager in
     * the browser.
     */
    private const val ERROR_REGISTER_MIGRATE_CELLPHONE = "21300005"
    private const val ERROR_REGISTER_ALREADY_VERIFY_SMS = "10310029"

    // Buyer Error
    private const val ERROR_BUYER_SUFFER_SELLER_CST_SUSPEND = "10310018"

    // Sellers Error
    private const val ERROR_ITEM_INVALID_OWNERSHIP = "14210002"
    private const val ERROR_OWNERSHIP_INVALID_OPERATE = "14300001"
    private const val ERROR_POST_SHELVE_DELETED = "14221003"
    private const val ERROR_MERCHANDISE_DELETE_SHELVE = "14223002"
    private const val ERROR_MERCHANDISE_DELETE_RESHELVE = "14221002"
    private const val ERROR_MERCHANDISE_DELETE = "14223004"
    private const val ERROR_MERCHANDISE_CLOSE = "14222001"
    private const val ERROR_LIVE_BIDDING_CLOSE_NO_BIDDER = "14222003"
    private const val ERROR_SELLER_CST_SUSPEND_PERM_OF_SELLER = "10310013"
    private const val ERROR_SELLER_NEED_IDENTITY_VERIFY = "10310019"
    private const val ERROR_POST_CATEGORY_BLOCK_SUBMIT = "14210007"
    private const val ERROR_RATING_LOWER_THAN_SETTING = "10310030"
    private const val ERROR_NEGATIVE_RATING_OVER_THAN_SETTING = "10310031"
    private const val ERROR_OVER_CVS_NO_PICKUP_LIMIT = "10310032"
    private const val ERROR_OVER_CVS_NEGATIVE_RATING_LIMIT = "10310033"
    private const val ERROR_OVER_COD_NO_PICKUP_LIMIT = "10310034"
    private const val ERROR_OVER_COD_NEGATIVE_RATING_LIMIT = "10310035"
    private const val ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_3_LIMITATION = "10310038"
    private const val ERROR_POSTED_ITEMS_PREMIUM_VOLUME_PACK_HAS_EXPIRED = "10310039"
    private const val ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_5_LIMITATION = "10310040"
    /**
     * Public, with no branch in getErrorMsgToUser, so the user sees the server message, or the
     * common error when that is blank.
     */
    const val ERROR_POSTED_ITEM_CATEGORY_OUT_OF_DATE = "11200008"

    private const val ERROR_NID_QUALIFY_ERROR_TITLE = "16300002"
    private const val ERROR_BUYER_SUSPEND = "10310011"

    private const val ERROR_CANT_VIEW_THIS_QUESTION = "17310001"
    private const val ERROR_QUESTION_IS_NOT_EXIST = "17300008"

    //商品已下架或已結標
    private const val ERROR_ITEM_HAS_TAKEN_OFF = "17300012"
    private const val ERROR_QUESTION_REPLY_TIME_LIMIT = "17300004"

    private const val ERROR_DELETER_IS_NOT_SELLER = "17300001"

    private const val ERROR_QUESTION_IS_DELETED = "17300002"

    //回復會員非發文本人
    private const val ERROR_REPLYER_IS_NOT_SELLER = "17300003"

    private const val ERROR_OPERATION_ONLY_SUPPORTS_BIDDING_LISTING = "18100001"

    // Rating Error
    const val ERROR_RATING_REPLY_EXCEED = "23200001"

    private const val ERROR_RATING_ALREADY_REPLIED = "23110005"

    const val ERROR_RATING_PASS_DEADLINE = "23110004" //已超過評價期限

    const val ERROR_RATING_NOT_READY = "23110003"

    private const val ERROR_RATING_ORDER_ALREADY_CANCELED = "23200003"

    private const val ERROR_RATING_CONTENT_REPEAT = "23200002" //跟上一筆評價回復內容相同

    // Capybara post error
    private const val ERROR_CAPYBARA_PERMISSION_NEED_MOBILE_VERIFICATION = "31260003"
    private const val ERROR_CAPYBARA_PERMISSION_NEED_TOS = "31260002"
    private const val ERROR_CAPYBARA_PERMISSION_NEED_EMAIL = "31260004"
    private const val ERROR_POST_NO_PREFERENCE_SHIPPING_RULE_APPLIED = "14210005"

    private const val ERROR_POST_SHELVE_BARGAIN_HAS_SPEC = "14221006"
    private const val ERROR_POST_OWNERSHIP_VALIDATE = "14210003"
    private const val ERROR_COMMON_MAPI_EXCEPTION = "31250000"

    // Free ad promo Error
    private const val ERROR_FREE_AD_PROMO_ALREADY_REGISTERED_TODAY = "242400101"
    private const val ERROR_FREE_AD_PROMO_OUT_OF_STOCK_OF_THE_SELECTED_TYPE_OF_AD = "242400102"
    private const val ERROR_FREE_AD_PROMO_EVENT_CLOSED = "242400103"
    private const val ERROR_FREE_AD_PROMO_WAITING_THE_PREVIOUS_REQUEST_TO_BE_DIGESTED = "412400022"
    private const val ERROR_FREE_AD_PROMO_LISTING_ALREADY_REGISTERED = "241400015"
    private const val ERROR_FREE_AD_PROMO_LISTING_IS_NOT_ON_SHELF = "242400104"
    private const val ERROR_FREE_AD_PROMO_NO_SUCH_CAMPAIGN = "242404101"

    // Live room Error
    private const val ERROR_LIVE_ROOM_STREAMING_INVALID_IMAGE = "36240016"
    private const val ERROR_LIVE_ROOM_NOT_OWNER_OF_THIS_LIVE_ROOM = "36240019"
    private const val ERROR_LIVE_ROOM_INVALID_LIVE_ROOM_CATEGORY = "36240020"
    private const val ERROR_LIVE_ROOM_REACHED_LIVE_ROOMS_CAPACITY_LIMIT = "36240021"
    private const val ERROR_LIVE_ROOM_STREAMING_GENERAL_EXCEPTION = "36250000"
    private const val ERROR_LIVE_ROOM_LISTING_OFF_SHELF = "36240003"
    private const val ERROR_LIVE_ROOM_ONLY_ALLOW_SINGLE_BEGIN_ROOM = "36240013"
    private const val ERROR_LIVE_ROOM_LISTING_EXCEED_LIMIT = "36240009"
    private const val ERROR_LIVE_ROOM_LISTING_ALREADY_EXIST = "36240900"
    private const val ERROR_LIVE_ROOM_NOT_IN_ALLOW_LIST = "36240304"
    private const val ERROR_LIVE_ROOM_NOT_FOUND = "36240400"
    private const val ERROR_FOLLOW_ITEM_EVENT_REACHED_MAX_LIMITATION = "58310001"
    /**
     * Part of liveRoomCreationErrors and has its own text; its neighbour ERROR_INVALID_INPUT has
     * none and falls to the unknown-code branch.
     */
    private const val ERROR_LIVE_ROOM_INVALID_INPUT_YIV = "99140002"
    private const val ERROR_INVALID_INPUT = "99140001"
    /**
     * Codes a live-room creation caller can test with the array overload of isErrorTarget. All
     * seven entries have their own text in getErrorMsgToUser.
     */
    val liveRoomCreationErrors = arrayOf(
            ERROR_LIVE_ROOM_LISTING_OFF_SHELF,
            ERROR_LIVE_ROOM_ONLY_ALLOW_SINGLE_BEGIN_ROOM,
            ERROR_LIVE_ROOM_STREAMING_INVALID_IMAGE,
            ERROR_LIVE_ROOM_REACHED_LIVE_ROOMS_CAPACITY_LIMIT,
            ERROR_LIVE_ROOM_STREAMING_GENERAL_EXCEPTION,
            ERROR_LIVE_ROOM_INVALID_INPUT_YIV,
            ERROR_LIVE_ROOM_NOT_IN_ALLOW_LIST
    )
    /**
     * Codes for a live-room refresh check. Only ERROR_LIVE_ROOM_NOT_FOUND has a local text;
     * ERROR_INVALID_INPUT shows the server message.
     */
    val liveRoomRefreshError = arrayOf(
            ERROR_LIVE_ROOM_NOT_FOUND,
            ERROR_INVALID_INPUT
    )

    /**
     * Six membership and verification codes. Each one has a redirect branch in the private
     * errorHandling, either a register-type dialog or a browser dialog, so none of them ends in a
     * plain toast.
     */
    val invalidAuctionUserErrors = arrayOf(
            ERROR_NEED_IDENTITY_VERIFY,
            ERROR_NID_NOT_EXIST,
            ERROR_NO_EMAIL_VERIFY,
            ERROR_NO_MOBILE_VERIFY,
            ERROR_NOT_AUCTIONS,
            ERROR_TOS
    )

    /**
     * Built as a function so each string() lookup happens at call time in the current locale. The
     * keys must equal the server's detail, dataKey or message text exactly. Two word orders of the
     * payment/shipment mismatch map to one string. In the key that uses a doubled backslash, the
     * escape stays as literal characters, so only server text carrying that escape unexpanded will
     * match.
     */
    private fun getDefaultCapybaraPostErrorsMap() = mapOf(
            "payments and shipments doesn't consist" to string(R.string.auc_error_capybara_post_payments_and_shipments_not_consist),
            "shipments and payments doesn't consist" to string(R.string.auc_error_capybara_post_payments_and_shipments_not_consist),
            "presale.expectedDateTime is out of the range" to string(R.string.auc_error_capybara_post_expected_presale_date_time_out_of_range),
            "title has unprintable chars" to string(R.string.auc_error_capybara_post_title_unprintable),
            "title has abuse words" to string(R.string.auc_error_capybara_post_title_abuse),
            "fetch private youtube video" to string(R.string.auc_error_capybara_post_private_youtube),
            "payments c2cCreditCard cannot use under the category" to string(R.string.auc_error_capybara_post_payments_c2c_credit_card_cannot_use),
            "hashtags has abuse words" to string(R.string.auc_error_capybara_post_hashtags_abuse),
            "The image is too small" to string(R.string.auc_error_capybara_post_image_too_small),
            "{票券履保狀況=missing required attribute}" to string(R.string.auc_error_capybara_post_missing_required_attribute),
            "title has bad words" to string(R.string.auc_error_capybara_post_title_has_bad_words),
            "hashtags has bad words" to string(R.string.auc_error_capybara_post_hashtags_has_bad_words),
            "shipments.conditions.size" to string(R.string.auc_error_capybara_post_shipments_conditions_size),
            "product.specs.values.value has emoji" to string(R.string.auc_error_capybara_post_product_specs_values_value_has_emoji),
            "fetch youtube video failed" to string(R.string.auc_error_capybara_post_fetch_youtube_video_failed),
            "Users are required to check mobile verification status" to string(R.string.auc_error_capybara_post_mobile_verification_status),
            "Users publish items reach the listing limitation" to string(R.string.auc_error_capybara_post_reach_listing_limitation),
            "failed to modify item" to string(R.string.auc_error_capybara_post_failed_to_modify_item),
            "com.yahoo.ec.imageUtils.InvalidImageUrlException: The image is too small" to string(R.string.auc_error_capybara_post_image_too_small),
            "{製造/有效日期\\u003dtext type input should be a string}" to string(R.string.auc_error_capybara_post_input_should_be_string),
            "product.specs.values images must contains values or not under the same spec name" to string(R.string.auc_error_capybara_post_specs_images_must_contains_values),
            "item publish failed" to string(R.string.auc_common_error_later),
            "the category cannot submit item" to string(R.string.auc_error_capybara_post_category_cannot_submit_item),
            "failed to publish item" to string(R.string.auc_common_error_later),
            "video.url.pattern" to string(R.string.auc_error_capybara_post_video_url_pattern),
            "Users are required to verify Kyc" to string(R.string.auc_kyc_verify_fail),
            "User need to do 2LC" to string(R.string.auc_error_capybara_post_2lc)
    )

    /**
     * Registration form codes. Most have their own texts in getErrorMsgToUser, but the two
     * UNEXPECTED codes and the two ECID codes show the common error.
     */
    private const val ERROR_LAST_NAME_FORMAT = "21100004"
    private const val ERROR_FIRST_NAME_FORMAT = "21100003"
    private const val ERROR_WRONG_FORMAT = "21100006"
    private const val ERROR_WRONG_ZIP_CODE = "21100005"
    private const val ERROR_WRONG_NATIONAL_ID = "21100007"
    private const val ERROR_NO_USER_INFO_FOR_THE_USER = "21210002"
    private const val ERROR_INEXIST_ECID = "21100001"
    private const val ERROR_WRONG_ECID_FORMAT = "21100002"
    private const val ERROR_UNVERIFIED_PHONE_NUMBER = "21100009"
    private const val ERROR_UNVERIFIED_EMAIL = "21100008"
    private const val ERROR_UNEXPECTED_ERROR_1 = "21200001"
    private const val ERROR_UNEXPECTED_ERROR_2 = "21200002"

    /**
     * Has no branch in getErrorMsgToUser, so it shows the server message and is tracked as an
     * unknown code.
     */
    private const val ERROR_ECID_IS_DIFFERENT = "00310002"

    /**
     * Shows the common error text but is tracked as a known code.
     */
    private const val ERROR_COMMON_DATA_NOT_FOUND = "14200012"
    /**
     * A broad list of codes that a chat caller can match with the array overload of isErrorTarget.
     * Membership only decides whether the caller takes the error; the message and routing still
     * come from getErrorMsgToUser and the private errorHandling.
     */
    val chatErrorsToCatch = arrayOf(
            ERROR_NOT_AUCTIONS,
            ERROR_NO_MOBILE_VERIFY,
            ERROR_SELLER_SUSPEND_PERM,
            ERROR_SELLER_SUSPEND_NORM,
            ERROR_C2C_SUSPEND,
            ERROR_BUYER_SUSPEND,
            ERROR_NEED_MOBILE_REVERIFY,
            ERROR_BILLING_STATUS,
            ERROR_NEED_IDENTITY_VERIFY,
            ERROR_NO_EMAIL_VERIFY,
            ERROR_IVR,
            ERROR_IVR_REVERIFY,
            ERROR_SELLER_NEED_IDENTITY_VERIFY,
            ERROR_NOT_ACHIEVE_SELLER_REQUIREMENT,
            ERROR_ITEM_HAS_TAKEN_OFF,
            ERROR_RATING_LOWER_THAN_SETTING,
            ERROR_NEGATIVE_RATING_OVER_THAN_SETTING,
            ERROR_OVER_CVS_NO_PICKUP_LIMIT,
            ERROR_OVER_CVS_NEGATIVE_RATING_LIMIT,
            ERROR_OVER_COD_NO_PICKUP_LIMIT,
            ERROR_OVER_COD_NEGATIVE_RATING_LIMIT,
            ERROR_CRUMB_VALIDATE_FAIL,
            ERROR_CRUMB_EMPTY,
            ERROR_SELLER_CST_SUSPEND_PERM_OF_SELLER,
            ERROR_BUYER_BLACK_LIST_OF_SELLER,
            ERROR_TOS,
            ERROR_COMMON,
            ERROR_COMMON_2,
            ERROR_ORDER_DETAIL_NOT_FOUND,
            ERROR_ORDER_SHIPMENT_FAIL,
            ERROR_ECID_IS_DIFFERENT,
            ERROR_NO_MESSAGE_LIB,
            ERROR_TOO_HIGH_PRICE,
            ERROR_DIFFERENT_SHIPPING_PAYMENT,
            ERROR_INVALID_QUANTITY,
            ERROR_CART_NUM_LIMIT,
            ERROR_MAX_CART_LIMIT,
            ERROR_ALREADY_IN_CART,
            ERROR_NOT_WON_BIDDER,
            ERROR_ORDER_CREATED,
            ERROR_BID_HAS_BEEN_CANCELLED,
            ERROR_NID_QUALIFY_ERROR_TITLE,
            ERROR_MISSING_STORE_ID,
            ERROR_BUYER_SUFFER_SELLER_CST_SUSPEND,
            ERROR_ITEM_NOT_EXIST,
            ERROR_ITEM_INVALID_OWNERSHIP,
            ERROR_MERCHANDISE_DELETE_SHELVE,
            ERROR_MERCHANDISE_DELETE_RESHELVE,
            ERROR_MERCHANDISE_DELETE,
            ERROR_MERCHANDISE_CLOSE,
            ERROR_MERCHANDISE_SYSTEM,
            ERROR_MERCHANDISE_HAS_BAD_WORD,
            ERROR_MERCHANDISE_VIDEO_SET_INVALID_FORMAT,
            ERROR_MESSAGE_BOARD_ORDER_CANCELED,
            ERROR_MESSAGE_BOARD_CANT_UPDATE_BID_CHECKEDOUT,
            ERROR_REGISTER_ALREADY_VERIFY_SMS,
            ERROR_REGISTER_WRONG_TOKEN,
            ERROR_REGISTER_WRONG_TOKEN_FIVE_TIME,
            ERROR_REGISTER_WRONG_TOKEN_TEN_TIME,
            ERROR_REGISTER_REQUIRE_RESEND,
            ERROR_REGISTER_OVER_FIFTEEN_TIMES,
            ERROR_REGISTER_REQUIRED_TEN_MINUTES,
            ERROR_REGISTER_REQUIRED_WAIT_TEN_MINUTES_FOR_SAME_PHONE,
            ERROR_REGISTER_AT_MOST_THREE_ACCOUNT_FOR_SAME_NUMBER,
            ERROR_REGISTER_MIGRATE_CELLPHONE,
            ERROR_NO_LOGIN,
            ERROR_FIRST_NAME_FORMAT,
            ERROR_LAST_NAME_FORMAT,
            ERROR_WRONG_ZIP_CODE,
            ERROR_WRONG_FORMAT,
            ERROR_WRONG_NATIONAL_ID,
            ERROR_UNVERIFIED_EMAIL,
            ERROR_UNVERIFIED_PHONE_NUMBER,
            ERROR_UNEXPECTED_ERROR_1,
            ERROR_UNEXPECTED_ERROR_2,
            ERROR_NO_USER_INFO_FOR_THE_USER,
            ERROR_REACH_RATIONAL_ID_LIMIT,
            ERROR_COMPANY_ID_IS_USED,
            ERROR_REGISTER_ALREADY_FINISHED,
            ERROR_INEXIST_ECID,
            ERROR_WRONG_ECID_FORMAT,
            ERROR_MOBILE_NUMBER_NOT_VERIFIED,
            ERROR_CAN_NOT_CHANGE_VERIFIED_PRIMARY_MOBILE_NUMBER,
            ERROR_REGISTER_POST_VALIDATION,
            ERROR_2LC,
            ERROR_DELETER_IS_NOT_SELLER,
            ERROR_QUESTION_IS_DELETED,
            ERROR_REPLYER_IS_NOT_SELLER,
            ERROR_QUESTION_REPLY_TIME_LIMIT,
            ERROR_QUESTION_IS_NOT_EXIST,
            ERROR_CANT_VIEW_THIS_QUESTION,
            ERROR_RATING_ALREADY_REPLIED,
            ERROR_RATING_NOT_READY,
            ERROR_RATING_PASS_DEADLINE,
            ERROR_RATING_CONTENT_REPEAT,
            ERROR_RATING_REPLY_EXCEED,
            ERROR_RATING_ORDER_ALREADY_CANCELED,
            ERROR_OPERATION_ONLY_SUPPORTS_BIDDING_LISTING,
            ERROR_BIDDING_NOT_APPLY_BUY_PRICE,
            ERROR_BIDDING_TOO_MUCH_NON_PAY_BIDS,
            ERROR_BIDDING_OVER_USER_ITEMS_LIMIT,
            ERROR_BIDDING_ITEM_REACH_LIMITATION,
            ERROR_BIDDING_LOWER_THAN_MIN_PRICE_LIMIT,
            ERROR_BIDDING_LOWER_THAN_CURRENT_PRICE,
            ERROR_BIDDING_1000_TIMES_CURRENT_PRICE,
            ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_WITH_USER,
            ERROR_BIDDING_BID_ITEM_CLOSED,
            ERROR_BIDDING_BID_ITEM_UNDER_SHELF,
            ERROR_BIDDING_REACH_BUY_NOW_PRICE,
            ERROR_BIDDING_NO_BUY_NOW_PRICE,
            ERROR_BIDDING_OVER_MIN_QUANTITY,
            ERROR_BIDDING_OVER_REQ_QUANTITY,
            ERROR_BIDDING_MIN_QUANTITY_CHANGE,
            ERROR_BIDDING_TYPE_NE_ORI_TYPE,
            ERROR_BIDDING_MANUAL_QUANTITY_NOT_ALLOW_STRAIGHT_BID,
            ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_SELF,
            ERROR_BIDDING_LOWER_THAN_SELLER_RATE_LIMIT,
            ERROR_BIDDING_LOWER_THAN_BID_HIEST_COUNT_RATE_LIMIT,
            ERROR_DATA_NOT_FOUND,
            ERROR_COMMON_DATA_NOT_FOUND,
            ERROR_COMMON_MAPI_EXCEPTION,
            ERROR_OWNERSHIP_INVALID_OPERATE,
            ERROR_POST_CATEGORY_BLOCK_SUBMIT,
            ERROR_POST_SHELVE_BARGAIN_HAS_SPEC,
            ERROR_POST_SHELVE_DELETED,
            ERROR_POST_OWNERSHIP_VALIDATE,
            ERROR_POST_NO_PREFERENCE_SHIPPING_RULE_APPLIED,
            ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_3_LIMITATION,
            ERROR_POSTED_ITEMS_PREMIUM_VOLUME_PACK_HAS_EXPIRED,
            ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_5_LIMITATION,
            ERROR_FOLLOW_ITEM_EVENT_REACHED_MAX_LIMITATION,
            ERROR_CHAT_TARGET_USER_NOT_AUCTION_MEMBER,
            ERROR_CHAT_IM_SUSPEND,
            ERROR_CHAT_TARGET_USER_IM_SUSPEND,
            ERROR_ADD_TO_CHAT_BLACKLIST_FAILED_SINCE_WITH_VALID_ORDER_OR_BID_WITHIN_180_DAYS,
            ERROR_FREE_AD_PROMO_ALREADY_REGISTERED_TODAY,
            ERROR_FREE_AD_PROMO_OUT_OF_STOCK_OF_THE_SELECTED_TYPE_OF_AD,
            ERROR_FREE_AD_PROMO_EVENT_CLOSED,
            ERROR_FREE_AD_PROMO_WAITING_THE_PREVIOUS_REQUEST_TO_BE_DIGESTED,
            ERROR_FREE_AD_PROMO_LISTING_ALREADY_REGISTERED,
            ERROR_FREE_AD_PROMO_LISTING_IS_NOT_ON_SHELF,
            ERROR_FREE_AD_PROMO_NO_SUCH_CAMPAIGN,
            ERROR_INVALID_INPUT,
            UNKNOWN_TRACK_BID
    )

    /**
     * Shared by the three redirect dialog builders. It is set just before show and cleared by the
     * cancel and dismiss listeners. While it is true, any new redirect dialog is dropped without a
     * toast. It is internal, so other code in the module can read or reset it.
     */
    internal var isDialogShow = false

    /**
     * True from the moment a cookie refresh is launched until the next error. The private
     * errorHandling clears it for any other code, and refreshCookie clears it when a second
     * ERROR_NO_LOGIN arrives.
     */
    private var isFreshCookie = false

    /**
     * Scope on the main dispatcher, used only to launch the cookie refresh. It lives as long as
     * this object and is never cancelled here.
     */
    private val mainScope = MainScope()

    /**
     * For failures where only tracking matters: getErrorMsgToUser is called for its tracking event
     * and its text is discarded, so nothing is shown. Cancellation is ignored. Any other throwable
     * is treated as a bug: non-release builds rethrow it wrapped in a RuntimeException, and
     * release builds only log it to Flurry under TAG.
     */
    @JvmStatic
    fun handleFailureWithSplunk(e: Throwable) {
        when (e) {
            is CancellationException -> {
                return
            }

            is ApiRequestException -> {
                // Type 3 errors are not mapped; the others are mapped only for their tracking.
                if (e.type != 3) {
                    getErrorMsgToUser(e.errors, e.toString())
                }
                return
            }

            is HttpException -> {
                // ApiClient's getErrors extension parses the error list from the retrofit
                // response. A missing response gives null, which getErrorMsgToUser tracks as "No
                // Error Code" when the network is up.
                getErrorMsgToUser(e.response()?.let { with(ApiClient) { it.getErrors() } }, "HttpException")
                return
            }
        }
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            throw RuntimeException(e)
        } else {
            ECSuperFlurryTracker.logHandledException(e, TAG, "unhandled crash")
        }
    }

    /**
     * Unlike handleFailureWithSplunk, API errors are dropped with no tracking at all. Non-release
     * builds crash only when the monkey test tool is not driving the app. Every other case goes to
     * YCrashManager as a handled exception.
     */
    @JvmStatic
    fun handleFailure(e: Throwable) {
        when (e) {
            is CancellationException -> {
                return
            }

            is ApiRequestException -> {
                return
            }
        }
        if (ECSuperEnvironment.buildType.isNotRelease() && !ActivityManager.isUserAMonkey()) {
            throw RuntimeException(e)
        } else {
            YCrashManager.logHandledException(e)
        }
    }

    /**
     * Looks at the Capybara not-found code only, not at ERROR_ITEM_NOT_EXIST.
     */
    @JvmStatic
    fun isItemNotFound(error: AucError): Boolean {
        return isErrorTarget(error.code, ERROR_ITEM_NOT_EXIST_CAPYBARA)
    }

    @JvmStatic
    fun isAlreadyInCart(errors: List<ECError>?): Boolean {
        return isErrorTarget(errors, ERROR_ALREADY_IN_CART)
    }

    /**
     * Only the first error's code is compared. A null or empty list, or a first error with no
     * code, gives no match.
     */
    @JvmStatic
    fun isErrorTarget(errors: List<ECError>?, targetCode: String): Boolean {
        val errorCode = getFirstErrorCode(errors)
        return isErrorTarget(errorCode, targetCode)
    }

    /**
     * Any throwable other than ApiRequestException gives false, HttpException and null included,
     * even if its response would carry the code.
     */
    @JvmStatic
    fun isErrorTarget(throwable: Throwable?, targetCode: String): Boolean {
        return throwable is ApiRequestException && isErrorTarget(throwable.errors, targetCode)
    }

    /**
     * A null list, an empty list and a first error whose code is null all give the same blank
     * result, so callers cannot tell them apart.
     */
    @JvmStatic
    fun getFirstErrorCode(errors: List<ECError>?) : String {
        return errors?.firstOrNull()?.code ?: ""
    }

    /**
     * Same fallback rules as getFirstErrorCode, applied to the message.
     */
    @JvmStatic
    fun getFirstErrorMsg(errors: List<ECError>?) : String {
        return errors?.firstOrNull()?.message ?: ""
    }

    /**
     * The error at [position]; the list must hold it.
     */
    @JvmStatic
    fun getErrorWithPosition(errors: List<ECError>, position: Int): ECError {
        return errors[position]
    }

    /**
     * The message of the error at [position], or "" when there is none.
     */
    @JvmStatic
    fun getErrorMsgWithPosition(errors: List<ECError>?, position: Int): String {
        return errors?.getOrNull(position)?.message ?: ""
    }

    /**
     * A null or empty errorCode never matches. Otherwise this is plain equality; for example
     * ("18340006", ERROR_BIDDING_BID_ITEM_CLOSED) gives true.
     */
    @JvmStatic
    fun isErrorTarget(errorCode: String?, targetCode: String): Boolean {
        return if (!errorCode.isNullOrEmpty() && errorCode == targetCode) {
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isErrorTarget(errors: List<ECError>?, targetErrorCodes: Array<String>): Boolean {
        val errorCode = getFirstErrorCode(errors)
        return isErrorTarget(errorCode, targetErrorCodes)
    }

    /**
     * Scans the array in order and returns at the first equal entry. A null errorCode matches
     * nothing, because the arrays hold only non-null strings.
     */
    @JvmStatic
    fun isErrorTarget(errorCode: String?, targetErrorCodes: Array<String>): Boolean {
        targetErrorCodes.forEach { errorTarget ->
            if (errorCode == errorTarget) {
                return true
            }
        }
        return false
    }

    @JvmOverloads
    @JvmStatic
    fun errorHandling(
            error: ECError,
            activity: FragmentActivity?,
            errorTAG: String,
            errorTrack: JSONObject? = null
    ) {
        // A single ECError is not handled here.
    }

    /**
     * Sorts the throwable by type. API and HTTP failures go through the full message-and-route
     * path. ImRequestException and cancellation are ignored silently. ImRegistrationException is
     * only tracked. Anything else is tracked and shows the generic toast.
     */
    @JvmStatic
    fun errorHandling(
            throwable: Throwable,
            activity: FragmentActivity?,
            errorSource: String?
    ) {
        when (throwable) {
            is ApiRequestException -> errorHandling(throwable.errors, activity, errorSource)

            is HttpException -> {
                // A response with no body, or no response at all, becomes an empty list. That list
                // maps to the common text with a "No Error Code" event, and then, having no code,
                // ends in errorHandlingWithCommonError.
                val errors = throwable.response()?.let { with(ApiClient) { it.getErrors() } }
                errorHandling(errors ?: emptyList(), activity, errorSource)
            }

            is ImRequestException -> {
            }

            is ImRegistrationException ->
                sendSplunkTrack("ImRegistrationException", throwable.errorCode, errorSource)

            is CancellationException -> {
            }

            else -> {
                // No server code exists here, so the throwable's message goes into the code slot
                // of the "UnknownException" event, and the user gets the network-aware generic
                // toast.
                sendSplunkTrack("UnknownException", throwable.message, errorSource)
                errorHandlingWithCommonError()
            }
        }
    }

    /**
     * Maps the code to text first, which also sends the tracking event, and then lets the private
     * overload choose the UI from the code and that text.
     */
    @JvmOverloads
    @JvmStatic
    fun errorHandling(
            errorCode: String?,
            activity: FragmentActivity?,
            errorSource: String?,
            errorTrack: JSONObject? = null
    ) {
        val message = getErrorMsgToUser(errorCode, errorSource, errorTrack)
        errorHandling(message, errorCode, activity, errorSource)
    }

    /**
     * Uses the first error for both the text and the routing. For example, a list whose first code
     * is ERROR_TOS gets the auc_error_tos text and then the TOS register dialog.
     */
    @JvmOverloads
    @JvmStatic
    fun errorHandling(
            errors: List<ECError>?,
            activity: FragmentActivity?,
            errorSource: String?,
            errorTrack: JSONObject? = null
    ) {
        val message = getErrorMsgToUser(errors, errorSource, errorTrack)
        val errorCode = getFirstErrorCode(errors)
        return errorHandling(message, errorCode, activity, errorSource)
    }

    /**
     * Skips getErrorMsgToUser, so no tracking event is sent. The shelve error's own message,
     * resolved through string(), is shown, and the null source gives the default toast margin.
     */
    @JvmStatic
    fun errorHandling(error: AucShelveItemError, activity: FragmentActivity?) {
        val message = string(error.message)
        errorHandling(message, error.code, activity, null)
    }

    /**
     * Picks the UI for a code whose text is already known. The text is never re-mapped here, so
     * the same code can carry server text, a local string or a generic string depending on what
     * the caller passed.
     */
    private fun errorHandling(
            errorText: String?,
            errorCode: String?,
            activity: FragmentActivity?,
            errorSource: String?
    ) {
        // Keeps the refresh guard only across back-to-back not-logged-in errors. Any other code,
        // null included, clears it, so a later ERROR_NO_LOGIN starts a new refresh attempt.
        if (isFreshCookie) {
            val oneLoginError =
                    (ERROR_NO_LOGIN == errorCode)
            if (!oneLoginError) {
                isFreshCookie = false
            }
        }
        // Routing needs both a code and a text. A missing code, or a blank text (possible from the
        // server-message branches of getErrorMsgToUser), falls back to the network-aware common
        // toast.
        if (!errorCode.isNullOrEmpty() && !errorText.isNullOrEmpty()) {
            when (errorCode) {
                // The text is only shown if no refresh is attempted; see refreshCookie for the
                // alternating refresh-then-toast pattern.
                ERROR_NO_LOGIN -> refreshCookie(errorText, activity, errorSource, errorCode)

                // The branches below open a non-cancelable dialog. Its positive button either
                // opens an AucEndpointManager URL in the browser (showRedirectIntentErrorDialog)
                // or starts the in-app register flow with a RegisterType
                // (showRedirectTypeErrorDialog).
                ERROR_MOBILE_NUMBER_NOT_VERIFIED -> {
                    showRedirectIntentErrorDialog(
                            errorText,
                            AucEndpointManager.getRegisterEditUrl(), activity
                    )
                }

                ERROR_NO_MOBILE_VERIFY
                -> showRedirectTypeErrorDialog(
                        errorText,
                        AucRegisterActivity.RegisterType.RE_CERTIFIED, activity, errorSource
                )

                ERROR_NEED_MOBILE_REVERIFY
                -> showRedirectTypeErrorDialog(
                        errorText,
                        AucRegisterActivity.RegisterType.SMS, activity, errorSource
                )

                ERROR_REGISTER_MIGRATE_CELLPHONE -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getSelectTypeUrl(), activity
                )
                ERROR_BILLING_STATUS -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getBillingUrl(), activity
                )
                ERROR_NEED_IDENTITY_VERIFY -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getRegisterUrl(), activity
                )
                ERROR_NID_NOT_EXIST -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getRegisterUrl(), activity
                )
                ERROR_NO_EMAIL_VERIFY -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getRegisterEditUrl(), activity
                )

                ERROR_IVR -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getRegisterUrl(), activity
                )

                ERROR_IVR_REVERIFY -> showRedirectIntentErrorDialog(
                        errorText,
                        AucEndpointManager.getSelectTypeUrl(), activity
                )

                // The text is not used; the 2LC fragment is pushed, or the common toast is shown
                // when the activity is null or has no 2LC controller.
                ERROR_2LC -> {
                    show2LC(activity)
                }

                ERROR_NOT_AUCTIONS -> {
                    showRedirectTypeErrorDialog(
                            errorText,
                            AucRegisterActivity.RegisterType.NEW, activity, errorSource
                    )
                }

                ERROR_TOS -> showRedirectTypeErrorDialog(
                        errorText,
                        AucRegisterActivity.RegisterType.TOS, activity, errorSource
                )

                // getErrorMsgToUser has no branch for this code, so the toast carries the server
                // message. The action opens the TOS register page when the activity and its result
                // controller are present.
                ERROR_CAPYBARA_PERMISSION_NEED_TOS -> showFujiToastWithActionButton(
                        errorText,
                        string(R.string.auc_error_capybara_permission_need_tos_action),
                        {
                            activity?.let { it.findActivityResultController()?.launchRegisterPage(AucRegisterActivity.RegisterType.TOS, errorSource) }
                        },
                        errorSource
                )

                // All three codes share one action: the register page with RegisterType.TOS, the
                // same type the TOS branch above uses, rather than a mobile type.
                ERROR_CAPYBARA_PERMISSION_NEED_EMAIL,
                ERROR_CAPYBARA_PERMISSION_NEED_MOBILE_VERIFICATION,
                ERROR_MOBILE_VERIFICATION_MISSING_REQUIRE_PARAMS -> showFujiToastWithActionButton(
                        errorText,
                        string(R.string.auc_error_capybara_need_verification_action),
                        {
                            activity?.let { it.findActivityResultController()?.launchRegisterPage(AucRegisterActivity.RegisterType.TOS, errorSource) }
                        },
                        errorSource
                )

                // Shown as a one-button alert rather than a toast. It does not check or set
                // isDialogShow.
                ERROR_CHAT_TARGET_USER_NOT_AUCTION_MEMBER -> {
                    showAlertTypeErrorDialog(errorText, activity, errorSource)
                }

                else -> showToast(errorText, errorSource)
            }
        } else {
            errorHandlingWithCommonError()
        }
    }

    /**
     * Maps a Capybara post error to a local string. It tries an exact key first, then five
     * prefixes and two regex patterns. A key nothing matches is reported through onMapFailed, and
     * the result is null, or the blank override value when the key maps to an empty string.
     */
    @Throws(JSONException::class)
    @JvmStatic
    fun localizeCapybaraPostErrorMsg(
            error: AucError,
            onMapFailed: (String) -> Unit
    ): String? {
        // Only nulls fall through this chain. An empty detail stops it, makes the key empty, and
        // ends with onMapFailed and null even if dataKey or message hold text.
        val errorKey = error.detail ?: error.dataKey ?: error.message
        return if (errorKey.isNullOrEmpty()) {
            onMapFailed("Both detail and message are null or empty for localization.")
            null
        } else {
            // Use default message if the correspondent localization is absent.
            val localizedMessageMap = getDefaultCapybaraPostErrorsMap().toMutableMap().apply {
                // Remote entries from FeatureControlUtils are written over the defaults, so a key
                // present in both gets the remote text. The merged map is rebuilt on every call.
                FeatureControlUtils.capybaraPostErrorMessages.forEach { (key, value) ->
                    this[key] = value
                }
            }
            var errorMsg = localizedMessageMap[errorKey]
            // An override that maps to an empty value counts as a miss and goes on to the pattern
            // checks. If none of them match, that empty value, not null, is returned.
            if (errorMsg.isNullOrEmpty()) {
                // The prefix checks cover texts that end in a variable part. For example, "invalid
                // ncc serial number [X1]" takes the second branch and gets the NCC text.
                if (errorKey.startsWith("description.detail has bad words [")) {
                    errorMsg = string(R.string.auc_error_capybara_post_detail_has_bad_words)
                } else if (errorKey.startsWith("invalid ncc serial number [")) {
                    errorMsg = string(R.string.auc_error_capybara_post_invalid_ncc_number)
                } else if (errorKey.startsWith("description.detail contain invalid hypertext references [")) {
                    errorMsg = string(R.string.auc_error_capybara_post_detail_contain_invalid_hypertext)
                } else if (errorKey.startsWith("com.yahoo.ec.imageUtils.InvalidImageUrlException: Fail to read image file [")) {
                    errorMsg = string(R.string.auc_error_capybara_post_fail_to_read_image_file)
                } else if (errorKey.startsWith("description.detail contains invalid image URL. The image is hosted on a restricted domain")) {
                    errorMsg = string(R.string.auc_error_capybara_post_image_hosted_on_restricted_domain)
                } else if ("buyMorePromotions\\[(\\d+)\\]\\.quantity cannot more than upper bound".toRegex().matches(errorKey)) {
                    errorMsg = string(R.string.auc_error_capybara_post_buy_more_promotions_quantity_upper_bound)
                } else if ("buyMorePromotions\\[(\\d+)\\]\\.price cannot more than upper bound".toRegex().matches(errorKey)) {
                    errorMsg = string(R.string.auc_error_capybara_post_buy_more_promotions_price_upper_bound)
                } else {
                    // Only reached when the exact map and every pattern miss. The error stays
                    // unlocalized, and the caller decides what to show.
                    onMapFailed("Can't localize '$errorKey'.")
                }
            }
            errorMsg
        }
    }

    /**
     * Connectivity is checked when the toast is shown: offline gives the network-error text,
     * online the generic common text. No tracking event is sent here.
     */
    @JvmOverloads
    @JvmStatic
    fun errorHandlingWithCommonError(errorSource: String? = null) {
        if (!ECSuperNetworkUtils.isNetworkAvailable()) {
            showToast(string(R.string.auc_mainpost_post_network_error), errorSource)
        } else {
            showToast(string(R.string.auc_common_error), errorSource)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun getErrorMsgToUser(errorCode: String?, errorSource: String?, errorTrack: JSONObject? = null): String {
        // Only the code is known here. Wrapping it in an ECError sends it through the same checks,
        // table and tracking as a server error.
        return getErrorMsgToUser(ECError(errorCode, "", ""), errorSource, errorTrack)
    }

    @JvmStatic
    fun getErrorMsgToUser(error: Throwable, errorSource: String?): String {
        // Only ApiRequestException and HttpException carry error lists. Any other throwable maps
        // as having no code, giving the common text and a "No Error Code" event, or the network
        // text when offline.
        val errors = when (error) {
            is ApiRequestException -> {
                error.errors
            }
            is HttpException -> {
                error.response()?.let { with(ApiClient) { it.getErrors() } }
            }
            else -> {
                null
            }
        }
        return getErrorMsgToUser(errors, errorSource)
    }

    @JvmOverloads
    @JvmStatic
    fun getErrorMsgToUser(errors: List<ECError>?, errorSource: String?, errorTrack: JSONObject? = null): String {
        // Only the first error is mapped; a null or empty list takes the no-code path.
        return getErrorMsgToUser(errors?.firstOrNull(), errorSource, errorTrack)
    }

    @JvmStatic
    fun getErrorMsgToUser(error: ECError?, errorSource: String?): String {
        // Passes a fresh empty JSONObject as errorTrack, so the tracking payload is an object even
        // when the caller had nothing to add.
        return getErrorMsgToUser(error, errorSource, JSONObject())
    }

    /**
     * Checks run in a fixed order: connectivity, a present code, a digits-only code, then the code
     * table. Each early exit returns a generic string. Exactly one tracking event is sent after
     * the table, except on the offline exit and on the ERROR_TOO_HIGH_PRICE branch.
     */
    private fun getErrorMsgToUser(error: ECError?, errorSource: String?, errorTrack: JSONObject?): String {
        // Offline wins over any code and sends no tracking. Routing still follows the code, so
        // ERROR_TOS while offline opens the TOS dialog with the network-error text.
        if (!ECSuperNetworkUtils.isNetworkAvailable()) {
            return string(R.string.auc_mainpost_post_network_error)
        }
        val errorCode = error?.code
        // A null error and a blank code are both tracked with the literal "NULL" in the code slot.
        if (error == null || errorCode.isNullOrEmpty()) {
            sendSplunkTrack("No Error Code", "NULL", errorSource)
            return string(R.string.auc_common_error)
        }

        // Codes must consist of ASCII digits only. "E123" or UNKNOWN_TRACK_BID fail here and give
        // the common text, tracked with the prefixed raw code.
        if (!Regex("^[0-9]*$").matches(errorCode)) {
            sendSplunkTrack("Error Code is NOT Number", PREFIX_FOR_SPLUNK + errorCode, errorSource)
            return string(R.string.auc_common_error)
        }

        // Labels the tracking event: "Known error code" for any listed branch, "ERROR_COMMON" for
        // the two common codes, and "Unknown error code" for the else branch.
        var errorTrackMessage = "Known error code"
        var errorMsg = ""
        when (errorCode) {
            ERROR_NID_QUALIFY_ERROR_TITLE -> {
                errorMsg = string(R.string.auc_error_nid_qualify_error_title)
            }
            ERROR_CART_NUM_LIMIT -> {
                errorMsg = string(R.string.auc_error_cart_num_limit)
            }
            ERROR_MAX_CART_LIMIT -> {
                errorMsg = string(R.string.auc_error_max_cart_limit)
            }
            ERROR_NOT_WON_BIDDER -> {
                errorMsg = string(R.string.auc_error_not_won_bidder)
            }
            ERROR_ORDER_CREATED -> {
                errorMsg = string(R.string.auc_error_order_created)
            }
            ERROR_BID_HAS_BEEN_CANCELLED -> {
                errorMsg = string(R.string.auc_error_bid_has_been_cancelled)
            }
            ERROR_NO_LOGIN -> {
                errorMsg = string(R.string.auc_register_not_login)
            }
            // The legacy and the Capybara not-found codes share one text.
            ERROR_ITEM_NOT_EXIST, ERROR_ITEM_NOT_EXIST_CAPYBARA -> {
                errorMsg = string(R.string.auc_product_item_not_exist)
            }
            ERROR_ITEM_INVALID_OWNERSHIP -> {
                errorMsg = string(R.string.auc_error_item_invalid_ownership)
            }

            ERROR_POST_SHELVE_DELETED -> {
                errorMsg = string(R.string.auc_error_post_shelve_deleted)
            }

            ERROR_POST_SHELVE_BARGAIN_HAS_SPEC -> {
                errorMsg = string(R.string.auc_error_post_shelve_bagrain_has_spec)
            }

            ERROR_MERCHANDISE_DELETE_SHELVE -> {
                errorMsg = string(R.string.auc_error_merchandise_delete_shelve)
            }
            ERROR_MERCHANDISE_DELETE_RESHELVE -> {
                errorMsg = string(R.string.auc_error_merchandise_delete_reshelve)
            }
            ERROR_MERCHANDISE_DELETE -> {
                errorMsg = string(R.string.auc_error_merchandise_delete)
            }
            ERROR_SELLER_CST_SUSPEND_PERM_OF_SELLER -> {
                errorMsg = string(R.string.auc_error_seller_cst_suspend_perm_of_seller)
            }
            ERROR_MERCHANDISE_CLOSE -> {
                errorMsg = string(R.string.auc_error_item_has_taken_off)
            }
            ERROR_LIVE_BIDDING_CLOSE_NO_BIDDER -> {
                errorMsg = string(R.string.auc_live_bidding_close_no_bidder)
            }
            ERROR_COMMON_MAPI_EXCEPTION -> {
                errorMsg = string(R.string.auc_common_error)
            }

            ERROR_COMMON, ERROR_COMMON_2 -> {
                errorTrackMessage = "ERROR_COMMON"
                errorMsg = string(R.string.auc_common_error)
            }

            // These codes have no specific text and show the common error, but they are still
            // tracked as known codes. ERROR_2LC text is never shown, because routing sends it to
            // show2LC.
            ERROR_MERCHANDISE_SYSTEM,
            ERROR_COMMON_DATA_NOT_FOUND,
            ERROR_MISSING_STORE_ID,
            ERROR_OWNERSHIP_INVALID_OPERATE,
            ERROR_2LC -> {
                errorMsg = string(R.string.auc_common_error)
            }

            ERROR_MERCHANDISE_HAS_BAD_WORD -> {
                errorMsg = string(R.string.auc_error_merchandise_has_bad_word)
            }

            ERROR_MESSAGE_BOARD_ORDER_CANCELED -> {
                errorMsg = string(R.string.auc_error_alert_order_cancelled)
            }

            ERROR_MESSAGE_BOARD_CANT_UPDATE_BID_CHECKEDOUT -> {
                errorMsg = string(R.string.auc_common_error)
            }
            //使用者的會員及權限
            ERROR_NOT_AUCTIONS -> {
                errorMsg = string(R.string.auc_error_not_auctions)
            }
            ERROR_TOS -> {
                errorMsg = string(R.string.auc_error_tos)
            }
            ERROR_NO_MOBILE_VERIFY,
            ERROR_MOBILE_NUMBER_NOT_VERIFIED -> {
                errorMsg = string(R.string.auc_error_no_mobile_verify)
            }
            ERROR_SELLER_SUSPEND_PERM, ERROR_SELLER_SUSPEND_NORM, ERROR_C2C_SUSPEND -> {
                errorMsg = string(R.string.auc_error_suspend_check)
            }
            ERROR_BUYER_SUSPEND -> {
                errorMsg = string(R.string.auc_error_buyer_suspend)
            }
            ERROR_BUYER_SUFFER_SELLER_CST_SUSPEND -> {
                errorMsg = string(R.string.auc_error_buyer_suffer_seller_cst_suspend)
            }
            ERROR_NEED_MOBILE_REVERIFY -> {
                errorMsg = string(R.string.auc_error_need_mobile_reverify)
            }

            // These codes show the server's own message. If it is null this gives blank text, and
            // errorHandling then falls back to the common toast.
            ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_3_LIMITATION,
            ERROR_POSTED_ITEMS_PREMIUM_VOLUME_PACK_HAS_EXPIRED,
            ERROR_POSTED_ITEMS_HAVE_REACHED_THE_LEVEL_5_LIMITATION,
            ERROR_FOLLOW_ITEM_EVENT_REACHED_MAX_LIMITATION -> {
                errorMsg = error.message ?: ""
            }

            ERROR_BILLING_STATUS -> {
                errorMsg = string(R.string.auc_error_billing_status)
            }
            ERROR_NEED_IDENTITY_VERIFY -> {
                errorMsg = string(R.string.auc_error_need_identity_verify)
            }
            ERROR_NO_EMAIL_VERIFY -> {
                errorMsg = string(R.string.auc_error_no_email_verify)
            }
            ERROR_IVR -> {
                errorMsg = string(R.string.auc_error_no_invoice_verify)
            }

            ERROR_IVR_REVERIFY -> {
                errorMsg = string(R.string.auc_error_no_invoice_verify)
            }

            ERROR_NOT_ACHIEVE_SELLER_REQUIREMENT -> {
                errorMsg = string(R.string.auc_error_not_achieve_seller_requirement)
            }

            ERROR_REGISTER_MIGRATE_CELLPHONE -> {
                errorMsg = string(R.string.auc_error_migrate_cellphone)
            }

            ERROR_TOO_HIGH_PRICE -> {
                // Returned directly, without tracking.
                val rawMessage = error.message ?: ""
                // Server text containing both substrings is replaced with the local price-limit
                // string. Any other message, blank included, is returned unchanged and untracked.
                return if (rawMessage.contains("金額") && rawMessage.contains("最高")) {
                    string(R.string.auc_mainpost_post_fail_price_limit)
                } else {
                    rawMessage
                }
            }

            ERROR_DIFFERENT_SHIPPING_PAYMENT -> {
                // Keeps the server message but replaces two wording pairs in order. A null message
                // gives blank text.
                errorMsg = error.message?.replace("收款", "付款")?.replace("運送方式", "運費規則") ?: ""
            }

            ERROR_POST_CATEGORY_BLOCK_SUBMIT -> {
                errorMsg = string(R.string.auc_error_post_category_block_submit)
            }

            ERROR_ITEM_HAS_TAKEN_OFF -> {
                errorMsg = string(R.string.auc_error_item_has_taken_off)
            }
            ERROR_RATING_NOT_READY -> {
                errorMsg = string(R.string.auc_error_rating_not_ready)
            }
            ERROR_RATING_ALREADY_REPLIED -> {
                errorMsg = string(R.string.auc_error_rating_already_replied)
            }
            //評價設定
            ERROR_NEGATIVE_RATING_OVER_THAN_SETTING -> {
                errorMsg = string(R.string.auc_error_negative_rating_over_than_setting)
            }

            ERROR_RATING_LOWER_THAN_SETTING -> {
                errorMsg = string(R.string.auc_error_rating_lower_than_setting)
            }

            ERROR_OVER_CVS_NO_PICKUP_LIMIT -> {
                errorMsg = string(R.string.auc_error_over_cvs_no_pickup_limit)
            }

            ERROR_OVER_CVS_NEGATIVE_RATING_LIMIT -> {
                errorMsg = string(R.string.auc_error_over_cvs_negative_rating_limit)
            }

            ERROR_OVER_COD_NO_PICKUP_LIMIT -> {
                errorMsg = string(R.string.auc_error_over_cod_no_pickup_limit)
            }

            ERROR_OVER_COD_NEGATIVE_RATING_LIMIT -> {
                errorMsg = string(R.string.auc_error_over_cod_negative_rating_limit)
            }

            ERROR_SELLER_NEED_IDENTITY_VERIFY -> {
                errorMsg = string(R.string.auc_error_seller_need_identity_verify)
            }

            ERROR_CRUMB_VALIDATE_FAIL -> {
                errorMsg = string(R.string.auc_error_crumb_validate_fail)
            }

            ERROR_CRUMB_EMPTY -> {
                errorMsg = string(R.string.auc_error_crumb_empty)
            }

            ERROR_RATING_CONTENT_REPEAT -> {
                errorMsg = string(R.string.auc_error_rating_content_repeat)
            }

            ERROR_RATING_REPLY_EXCEED -> {
                errorMsg = string(R.string.auc_error_rating_reply_excced)
            }

            ERROR_RATING_ORDER_ALREADY_CANCELED -> {
                errorMsg = string(R.string.auc_error_rating_order_canceled)
            }

            ERROR_BIDDING_TOO_MUCH_NON_PAY_BIDS -> {
                errorMsg = string(R.string.auc_error_bidding_too_much_non_pay_bids)
            }

            ERROR_BIDDING_OVER_USER_ITEMS_LIMIT -> {
                errorMsg = string(R.string.auc_error_bidding_over_user_items_limit)
            }

            ERROR_BIDDING_ITEM_REACH_LIMITATION -> {
                errorMsg = string(R.string.auc_error_bidding_item_reach_limitation)
            }

            ERROR_BIDDING_LOWER_THAN_MIN_PRICE_LIMIT -> {
                errorMsg = string(R.string.auc_error_bidding_lower_than_min_price_limit)
            }

            ERROR_BIDDING_LOWER_THAN_CURRENT_PRICE -> {
                errorMsg = string(R.string.auc_error_bidding_lower_than_current_price)
            }

            ERROR_BIDDING_1000_TIMES_CURRENT_PRICE -> {
                errorMsg = string(R.string.auc_error_bidding_1000_times_current_price)
            }

            ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_WITH_USER -> {
                errorMsg = string(R.string.auc_error_bidding_have_the_same_price_before_with_user)
            }

            ERROR_BIDDING_BID_ITEM_CLOSED -> {
                errorMsg = string(R.string.auc_error_bidding_bid_item_closed)
            }

            ERROR_BIDDING_BID_ITEM_UNDER_SHELF -> {
                errorMsg = string(R.string.auc_error_bidding_bid_item_under_shelf)
            }

            ERROR_BIDDING_REACH_BUY_NOW_PRICE -> {
                errorMsg = string(R.string.auc_error_bidding_reach_buy_now_price)
            }

            ERROR_BIDDING_TYPE_NE_ORI_TYPE -> {
                errorMsg = string(R.string.auc_error_bidding_need_origin_type)
            }

            ERROR_BIDDING_MANUAL_QUANTITY_NOT_ALLOW_STRAIGHT_BID -> {
                errorMsg = string(R.string.auc_error_bidding_manual_quantity_not_allow_straight_bid)
            }

            ERROR_BIDDING_HAVE_THE_SAME_PRICE_BEFORE_SELF -> {
                errorMsg = string(R.string.auc_error_bidding_have_the_same_price_before_self)
            }

            ERROR_BIDDING_MIN_QUANTITY_CHANGE -> {
                errorMsg = string(R.string.auc_error_bidding_min_quantity_change)
            }

            ERROR_BIDDING_NO_BUY_NOW_PRICE -> {
                errorMsg = string(R.string.auc_error_bidding_no_buy_now_price)
            }

            ERROR_BUYER_BLACK_LIST_OF_SELLER -> {
                errorMsg = string(R.string.auc_error_buyer_black_list_of_seller)
            }

            ERROR_BIDDING_OVER_MIN_QUANTITY -> {
                errorMsg = string(R.string.auc_error_bidding_over_min_quantity)
            }

            ERROR_BIDDING_OVER_REQ_QUANTITY -> {
                errorMsg = string(R.string.auc_error_bidding_over_req_quantity)
            }

            ERROR_MERCHANDISE_VIDEO_SET_INVALID_FORMAT -> {
                errorMsg = string(R.string.auc_error_merchandise_videoset_invalid_format)
            }

            ERROR_DELETER_IS_NOT_SELLER -> {
                errorMsg = string(R.string.auc_error_deleter_is_not_seller)
            }

            ERROR_CANT_VIEW_THIS_QUESTION -> {
                errorMsg = string(R.string.auc_error_cant_view_this_question)
            }

            ERROR_QUESTION_IS_NOT_EXIST -> {
                errorMsg = string(R.string.auc_error_question_is_not_exist)
            }

            ERROR_QUESTION_IS_DELETED -> {
                errorMsg = string(R.string.auc_error_question_is_deleted)
            }

            ERROR_QUESTION_REPLY_TIME_LIMIT -> {
                errorMsg = string(R.string.auc_error_question_reply_time_limit)
            }

            ERROR_REPLYER_IS_NOT_SELLER -> {
                errorMsg = string(R.string.auc_error_replyer_is_not_seller)
            }

            ERROR_REACH_RATIONAL_ID_LIMIT -> {
                errorMsg = string(R.string.auc_register_nationalid_reach_limit)
            }

            ERROR_COMPANY_ID_IS_USED -> {
                errorMsg = string(R.string.auc_register_companyid_is_used)
            }

            ERROR_REGISTER_ALREADY_FINISHED -> {
                errorMsg = string(R.string.auc_register_register_already_finished)
            }

            ERROR_REGISTER_WRONG_TOKEN -> {
                errorMsg = string(R.string.auc_register_wrong_token)
            }

            ERROR_REGISTER_WRONG_TOKEN_FIVE_TIME -> {
                errorMsg = string(R.string.auc_register_wrong_token_five_time)
            }

            ERROR_REGISTER_WRONG_TOKEN_TEN_TIME -> {
                errorMsg = string(R.string.auc_register_wrong_token_ten_time)
            }

            ERROR_REGISTER_REQUIRE_RESEND -> {
                errorMsg = string(R.string.auc_register_resend_token)
            }

            ERROR_REGISTER_OVER_FIFTEEN_TIMES -> {
                errorMsg = string(R.string.auc_register_wrong_token_fifteen_time)
            }

            ERROR_REGISTER_AT_MOST_THREE_ACCOUNT_FOR_SAME_NUMBER -> {
                errorMsg = string(R.string.auc_register_at_most_three)
            }

            ERROR_REGISTER_REQUIRED_WAIT_TEN_MINUTES_FOR_SAME_PHONE -> {
                errorMsg = string(R.string.auc_register_same_phone_number_for_different_device)
            }

            ERROR_REGISTER_ALREADY_VERIFY_SMS -> {
                errorMsg = string(R.string.auc_register_has_finished_sms_verification)
            }

            ERROR_REGISTER_REQUIRED_TEN_MINUTES -> {
                errorMsg = string(R.string.auc_register_sms_has_send)
            }

            ERROR_FIRST_NAME_FORMAT -> {
                errorMsg = string(R.string.auc_register_wrong_first_name_format)
            }

            ERROR_LAST_NAME_FORMAT -> {
                errorMsg = string(R.string.auc_register_wrong_last_name_format)
            }

            ERROR_WRONG_FORMAT -> {
                errorMsg = string(R.string.auc_register_wrong_format)
            }

            ERROR_WRONG_ZIP_CODE -> {
                errorMsg = string(R.string.auc_register_wrong_zip_code)
            }

            ERROR_WRONG_NATIONAL_ID -> {
                errorMsg = string(R.string.auc_register_wrong_national_id_format)
            }

            ERROR_UNVERIFIED_EMAIL -> {
                errorMsg = string(R.string.auc_register_unverifyied_email)
            }

            ERROR_UNVERIFIED_PHONE_NUMBER -> {
                errorMsg = string(R.string.auc_register_unverifyied_phone_number)
            }

            ERROR_UNEXPECTED_ERROR_1 -> {
                errorMsg = string(R.string.auc_common_error)
            }

            ERROR_UNEXPECTED_ERROR_2 -> {
                errorMsg = string(R.string.auc_common_error)
            }

            ERROR_NO_USER_INFO_FOR_THE_USER -> {
                errorMsg = string(R.string.auc_register_non_exist_user_info)
            }

            ERROR_INEXIST_ECID, ERROR_WRONG_ECID_FORMAT -> {
                errorMsg = string(R.string.auc_common_error)
            }

            ERROR_LIVE_ROOM_STREAMING_INVALID_IMAGE -> {
                errorMsg = string(R.string.auc_error_live_room_streaming_invalid_image)
            }

            ERROR_LIVE_ROOM_LISTING_OFF_SHELF -> {
                errorMsg = string(R.string.auc_error_live_room_listing_offshelf)
            }

            ERROR_LIVE_ROOM_ONLY_ALLOW_SINGLE_BEGIN_ROOM -> {
                errorMsg = string(R.string.auc_error_live_room_only_allow_single_begin_room)
            }

            ERROR_LIVE_ROOM_NOT_FOUND -> {
                errorMsg = string(R.string.auc_error_live_room_not_found)
            }

            ERROR_LIVE_ROOM_REACHED_LIVE_ROOMS_CAPACITY_LIMIT -> {
                errorMsg = string(R.string.auc_error_live_room_reached_live_rooms_capacity_limit)
            }

            ERROR_LIVE_ROOM_NOT_OWNER_OF_THIS_LIVE_ROOM -> {
                errorMsg = string(R.string.auc_error_live_room_not_owner_of_this_live_room)
            }

            ERROR_LIVE_ROOM_INVALID_LIVE_ROOM_CATEGORY -> {
                errorMsg = string(R.string.auc_error_live_room_invalid_live_room_category)
            }

            ERROR_LIVE_ROOM_STREAMING_GENERAL_EXCEPTION -> {
                errorMsg = string(R.string.auc_error_live_room_streaming_general_exception)
            }

            ERROR_LIVE_ROOM_LISTING_EXCEED_LIMIT -> {
                errorMsg = string(R.string.auc_error_live_room_listing_exceed_limit)
            }

            ERROR_LIVE_ROOM_LISTING_ALREADY_EXIST -> {
                errorMsg = string(R.string.auc_error_live_room_listing_exist)
            }

            ERROR_CHAT_TARGET_USER_NOT_AUCTION_MEMBER -> {
                errorMsg =
                        string(R.string.auc_error_chat_target_user_is_not_auction_member_when_creating_channel)
            }
            ERROR_LIVE_ROOM_NOT_IN_ALLOW_LIST -> {
                errorMsg = string(R.string.auc_error_live_room_invalid_permission)
            }

            ERROR_CHAT_IM_SUSPEND -> {
                errorMsg = string(R.string.auc_error_chat_im_service_suspend)
            }

            ERROR_LIVE_ROOM_INVALID_INPUT_YIV -> {
                errorMsg = string(R.string.auc_error_live_room_invalid_input_yiv)
            }

            ERROR_CHAT_TARGET_USER_IM_SUSPEND -> {
                errorMsg = string(R.string.auc_error_chat_target_user_im_service_suspend)
            }

            ERROR_BIDDING_LOWER_THAN_BID_HIEST_COUNT_RATE_LIMIT -> {
                errorMsg = string(R.string.auc_error_bidding_lower_than_bid_hiest_count_rate_limit)
            }

            ERROR_BIDDING_LOWER_THAN_SELLER_RATE_LIMIT -> {
                errorMsg = string(R.string.auc_error_bidding_lower_than_seller_rate_limit)
            }

            ERROR_ADD_TO_CHAT_BLACKLIST_FAILED_SINCE_WITH_VALID_ORDER_OR_BID_WITHIN_180_DAYS -> {
                errorMsg = string(R.string.auc_chat_add_to_blacklist_failed_since_with_valid_order_or_bid_within_180_days)
            }

            ERROR_ORDER_DETAIL_NOT_FOUND -> {
                errorMsg = string(R.string.auc_error_order_detail_not_found)
            }

            ERROR_ORDER_SHIPMENT_FAIL -> {
                errorMsg = string(R.string.auc_error_order_shipment_fail)
            }

            ERROR_FREE_AD_PROMO_ALREADY_REGISTERED_TODAY,
            ERROR_FREE_AD_PROMO_OUT_OF_STOCK_OF_THE_SELECTED_TYPE_OF_AD,
            ERROR_FREE_AD_PROMO_EVENT_CLOSED,
            ERROR_FREE_AD_PROMO_WAITING_THE_PREVIOUS_REQUEST_TO_BE_DIGESTED,
            ERROR_FREE_AD_PROMO_LISTING_ALREADY_REGISTERED,
            ERROR_FREE_AD_PROMO_LISTING_IS_NOT_ON_SHELF,
            ERROR_FREE_AD_PROMO_NO_SUCH_CAMPAIGN -> {
                // The promo codes pass the server message through without a local string.
                errorMsg = error.message ?: ""
            }

            else -> {
                // Unlisted numeric codes show the server message when there is one, otherwise the
                // common error, and are tracked as unknown. ERROR_DATA_NOT_FOUND and
                // ERROR_INVALID_INPUT are two listed constants that land here.
                errorTrackMessage = "Unknown error code"
                errorMsg = error.message.orEmpty()
                if (errorMsg.isEmpty()) {
                    errorMsg = string(R.string.auc_common_error)
                }
            }
        }
        // For example, code "18340006" is sent as "E 18340006" with the label "Known error code",
        // plus any errorTrack payload.
        sendSplunkTrack(errorTrackMessage, PREFIX_FOR_SPLUNK + errorCode, errorSource, errorTrack)
        return errorMsg
    }

    /**
     * Reorders its arguments for SplunkTracker.logErrorStatus, which takes the code first and the
     * label third. Some callers put non-code text, such as a throwable message, in the code slot.
     */
    @JvmOverloads
    @JvmStatic
    fun sendSplunkTrack(
            msg: String?,
            errorCode: String?,
            errorSource: String?,
            errorTrack: JSONObject? = null
    ) {
        SplunkTracker.logErrorStatus(errorCode, errorSource, msg, errorTrack)
    }

    @JvmStatic
    fun getTrackData(trackID: String?, trackData: JSONObject?): JSONObject {
        // Builds {"trackID": ..., "trackData": ...}. With org.json, putting a null value removes
        // the key, so a null argument leaves that field out instead of storing null.
        val result = JSONObject()
        try {
            result.put("trackID", trackID)
            result.put("trackData", trackData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    ///////////////////////// show error dialog /////////////////////////
    private fun showErrorDialog(
            errorMessage: String?,
            activity: FragmentActivity?,
            @StringRes positiveButtonTextResId: Int = R.string.auc_btn_go,
            @StringRes negativeButtonTextResId: Int = R.string.auc_btn_cancel,
            onPositiveButtonClick: (dialog: DialogInterface, activity: FragmentActivity?) -> Unit,
            onNegativeButtonClick: (dialog: DialogInterface, activity: FragmentActivity?) -> Unit = { dialog, _ ->
                dialog.dismiss()
            }
    ) {
        if (activity == null) {
            errorHandlingWithCommonError()
            return
        }

        if (isDialogShow) {
            return
        }

        val dialog = ECDialogBuilder(activity)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(
                        positiveButtonTextResId,
                        PositiveButtonClickListener(onPositiveButtonClick, activity)
                )
                .setNegativeButton(
                        negativeButtonTextResId,
                        NegativeButtonClickListener(onNegativeButtonClick, activity)
                )
                .setOnCancelListener { isDialogShow = false }
                .setOnDismissListener { isDialogShow = false }

        isDialogShow = true
        dialog.show()
    }

    /**
     * Needs an AppCompatActivity for its support fragment manager; any other activity, or null,
     * gets a toast. The dialogue's hash code is the fragment tag, so repeated calls add separate
     * dialogues rather than replacing one.
     */
    private fun showAlertTypeErrorDialog(
            errorText: String?,
            activity: Activity?,
            errorSource: String?
    ) {
        if (activity is AppCompatActivity) {
            // The builder is set up as non-cancellable with a single positive button labelled from
            // auc_btn_i_know.
            val dialogue = Dialogue.Builder(1)
                    .setTitle(errorText)
                    .setTitleTextColorRes(R.color.text_main)
                    .setPositiveButtonText(string(R.string.auc_btn_i_know))
                    .setPositiveButtonTextColorRes(R.color.auc_powder_blue)
                    .setCancellable(false)
                    .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                        // All three buttons just dismiss.
                        override fun onPositiveButtonClicked(dialog: Dialog) = dialog.dismiss()

                        override fun onNegativeButtonClicked(dialog: Dialog) = dialog.dismiss()

                        override fun onNeutralButtonClicked(dialog: Dialog) = dialog.dismiss()
                    })
                    .build()

            dialogue.show(
                    activity.supportFragmentManager,
                    dialogue.hashCode().toString()
            )
        } else {
            showToast(errorText, errorSource)
        }
    }

    ///////////////////////// constraint with action /////////////////////////

    private fun refreshCookie(
            errorText: String?,
            activity: Activity?,
            errorSource: String?,
            errorCode: String?
    ) {
        // A signed-out user has no cookie to refresh, so the text is shown and isFreshCookie is
        // left as it was.
        if (!AucAccountManager.getInstance().isLogin()) {
            showToast(errorText, errorSource)
            return
        }
        when {
            isFreshCookie -> {
                // Already tried once. Just show error message.
                showToast(errorText, errorSource)
                sendSplunkTrack("Refresh Cookies - no work", PREFIX_FOR_SPLUNK + errorCode, errorSource)
                // Cleared after giving up, so repeated ERROR_NO_LOGIN errors in an
                // ECAuctionActivity alternate: the first refreshes, the second shows the toast,
                // the third refreshes again.
                isFreshCookie = false
            }

            // Only an ECAuctionActivity starts a refresh. No toast is shown while it runs, so the
            // first not-logged-in error is silent to the user.
            activity is ECAuctionActivity -> {
                sendSplunkTrack("Refresh Cookies - try once", PREFIX_FOR_SPLUNK + errorCode, errorSource)
                // Launched on mainScope and not awaited. The fully qualified name calls the
                // package-level refreshCookie, not this private method of the same name.
                mainScope.launch {
                    com.yahoo.mobile.client.android.ecauction.util.refreshCookie()
                }
                // Set right after the launch, before the refresh finishes, so an ERROR_NO_LOGIN
                // that arrives in the meantime counts as the failed retry.
                isFreshCookie = true
            }

            else -> {
                // Just show error message.
                sendSplunkTrack("Refresh Cookies - cannot", PREFIX_FOR_SPLUNK + errorCode, errorSource)
                showToast(errorText, errorSource)
            }
        }
    }

    /**
     * A null message shows nothing. Otherwise an attention-style, medium-length toast is placed
     * with the bottom margin AucFujiToastUtils gives for errorSource.
     */
    @JvmStatic
    fun showToast(
            message: String?,
            errorSource: String?
    ) {
        message?.let {
            // The named style and duration arguments resolve this to the imported String
            // extension, not to this two-parameter method.
            it.showToast(
                    style = ToastStyle.Attention,
                    duration = ToastDuration.Medium,
                    bottomMargin = AucFujiToastUtils.getToastBottomMargin(errorSource)
            )
        }
    }

    /**
     * Same placement rules as showToast, plus an action button. A null buttonText gives a blank
     * label, and a null message shows nothing.
     */
    private fun showFujiToastWithActionButton(
            message: String?,
            buttonText: String?,
            buttonCallback: View.OnClickListener,
            errorSource: String?
    ) {
        message?.let {
            it.showFujiToastWithActionButton(
                    buttonText = buttonText.orEmpty(),
                    style = ToastStyle.Attention,
                    duration = ToastDuration.Medium,
                    buttonCallback = buttonCallback,
                    bottomMargin = AucFujiToastUtils.getToastBottomMargin(errorSource)
            )
        }
    }

    /**
     * Adapts a Kotlin callback to DialogInterface.OnClickListener, passing the dialog and the
     * captured activity. A null dialog skips the callback, and the button index is ignored.
     */
    private class NegativeButtonClickListener constructor(
            private val mOnCustomizedNegativeButtonClick: (dialog: DialogInterface, activity: FragmentActivity?) -> Unit,
            val activity: FragmentActivity
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.let {
                mOnCustomizedNegativeButtonClick(dialog, activity)
            }
        }
    }

    /**
     * The same adapter as NegativeButtonClickListener, used for the positive button.
     */
    private class PositiveButtonClickListener constructor(
            private val mOnCustomizedPositiveButtonClick: (dialog: DialogInterface, activity: FragmentActivity?) -> Unit,
            val activity: FragmentActivity
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.let {
                mOnCustomizedPositiveButtonClick(dialog, activity)
            }
        }
    }

    /**
     * Pushes the 2LC fragment with a null argument through the activity's 2LC controller. A null
     * activity or a missing controller shows the common toast instead.
     */
    @JvmStatic
    fun show2LC(activity: FragmentActivity?) {
        val TwoFlowController = activity?.let { it.find2lcController() }
        if (TwoFlowController != null) {
            TwoFlowController.push2LCFragment(null)
        } else {
            errorHandlingWithCommonError()
        }
    }

    /**
     * A null activity gives the common toast. If another redirect dialog is already up, this
     * returns without a toast, so the second of two quick errors is lost. The dialog cannot be
     * cancelled by touch or back.
     */
    private fun showRedirectTypeErrorDialog(
            errorText: String?,
            registerType: AucRegisterActivity.RegisterType,
            activity: FragmentActivity?,
            errorSource: String? = null
    ) {
        if (activity == null) {
            errorHandlingWithCommonError()
            return
        }

        if (isDialogShow) {
            return
        }

        val dialog = ECDialogBuilder(activity)
                .setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.auc_btn_start,
                        RedirectTypePositiveListener(activity, registerType, errorSource)
                )
                .setNegativeButton(
                        R.string.auc_btn_cancel,
                        RedirectTypeNegativeListener(activity)
                )
                .setOnCancelListener { isDialogShow = false }
                .setOnDismissListener { isDialogShow = false }

        // Raised just before show; the cancel and dismiss listeners are the only places in these
        // dialogs that lower it again.
        isDialogShow = true

        dialog.show()
    }

    /**
     * Cancel dismisses the dialog and also finishes the host activity, so declining leaves the
     * screen that raised the error.
     */
    private class RedirectTypeNegativeListener(
            val activity: FragmentActivity
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.let { dialog ->
                dialog.dismiss()
                activity.finish()
            }
        }
    }

    private class RedirectTypePositiveListener(
            val activity: FragmentActivity,
            val registerType: AucRegisterActivity.RegisterType,
            private val mOrigin: String?
    ) : DialogInterface.OnClickListener {

        /**
         * Starts the register flow of the chosen type with mOrigin as its source. Nothing happens
         * if the activity has no result controller, and the dialog is not dismissed here.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.findActivityResultController()?.launchRegisterPage(registerType, mOrigin)
        }
    }

    /**
     * Same guard and layout as the other redirect dialogs, but the positive button opens
     * redirectUrl through launchWebPage. Only handlePermissionErrors calls it.
     */
    private fun showRedirectWebPageErrorDialog(errorMessage: String?, redirectUrl: String, activity: FragmentActivity?) {
        if (activity == null) {
            errorHandlingWithCommonError()
            return
        }

        if (isDialogShow) {
            return
        }

        val dialog = ECDialogBuilder(activity)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.auc_btn_go,
                        RedirectWebPagePositiveListener(activity, redirectUrl)
                )
                .setNegativeButton(
                        R.string.auc_btn_cancel,
                        RedirectWebPageNegativeListener(activity)
                )
                .setOnCancelListener { isDialogShow = false }
                .setOnDismissListener { isDialogShow = false }

        isDialogShow = true

        dialog.show()
    }

    private class RedirectWebPagePositiveListener constructor(
            val activity: FragmentActivity,
            private val mRedirectUrl: String
    ) : DialogInterface.OnClickListener {
        /**
         * Opens the page with the activity's result controller; if there is none the click does
         * nothing.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.findActivityResultController()?.launchWebPage(mRedirectUrl)
        }
    }

    private class RedirectWebPageNegativeListener(
            val activity: FragmentActivity
    ) : DialogInterface.OnClickListener {
        /**
         * Only dismisses. Unlike RedirectTypeNegativeListener, it leaves the activity open.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Same guard and layout as showRedirectWebPageErrorDialog, but the positive button hands
     * urlToOpen to launchWebPageByBrowser. The error-code router and handlePermissionErrors both
     * use it.
     */
    private fun showRedirectIntentErrorDialog(errorMessage: String?, urlToOpen: String, activity: FragmentActivity?) {
        if (activity == null) {
            errorHandlingWithCommonError()
            return
        }

        if (isDialogShow) {
            return
        }

        val dialog = ECDialogBuilder(activity)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.auc_btn_go,
                        RedirectIntentPositiveListener(activity, urlToOpen)
                )
                .setNegativeButton(
                        R.string.auc_btn_cancel,
                        RedirectIntentNegativeListener(activity)
                )
                .setOnCancelListener { isDialogShow = false }
                .setOnDismissListener { isDialogShow = false }

        isDialogShow = true

        dialog.show()
    }

    private class RedirectIntentPositiveListener constructor(
            val activity: FragmentActivity,
            private val mIntentUrl: String
    ) : DialogInterface.OnClickListener {
        /**
         * A missing result controller makes the click a no-op.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.findActivityResultController()?.launchWebPageByBrowser(mIntentUrl)
        }
    }

    private class RedirectIntentNegativeListener(
            val activity: FragmentActivity
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Handles one permission error: the first one the set's iterator yields. An empty set gives
     * null, which maps to the common text and is shown as a toast. No tracking event is sent on
     * this path.
     */
    @JvmStatic
    fun handlePermissionErrors(
            errors : Set<PermissionError>,
            activity: FragmentActivity?,
            errorSource: String?) {
        // Inside with, this is the chosen PermissionError or null.
        with(errors.firstOrNull()) {
            val permissionErrorMsg = getPermissionErrorMsgToUser(this)

            when (this) {
                PermissionError.NON_AUCTION_MEMBER ->
                    showRedirectTypeErrorDialog(permissionErrorMsg, AucRegisterActivity.RegisterType.NEW, activity, errorSource)
                PermissionError.NO_MOBILE_VERIFY ->
                    showRedirectTypeErrorDialog(permissionErrorMsg, AucRegisterActivity.RegisterType.RE_CERTIFIED, activity, errorSource)
                PermissionError.NEED_IVR_VERIFY ->
                    showRedirectWebPageErrorDialog(permissionErrorMsg, AucEndpointManager.getRegisterUrl(), activity)
                // Both types share the same text and the same dispatch URL, opened inside the app.
                PermissionError.NEED_MOBILE_VERIFY_AGAIN,
                PermissionError.STALENESS ->
                    showRedirectWebPageErrorDialog(
                            permissionErrorMsg,
                            AucEndpointManager.getRegisterDispatchUrl(),
                            activity
                    )
                PermissionError.BILLING ->
                    showRedirectIntentErrorDialog(permissionErrorMsg, AucEndpointManager.getBillingUrl(), activity)
                // The computed message is not shown for NEED_2LC_VERIFY; it would be the common
                // text anyway.
                PermissionError.NEED_2LC_VERIFY -> show2LC(activity)
                else ->
                    showToast(permissionErrorMsg, errorSource)
            }
        }
    }

    /**
     * Null and unlisted types, NEED_2LC_VERIFY among them, get the common error text. STALENESS
     * reuses the reverify text, and OVER_MONTHLY_POST_LIMIT reuses auc_error_need_identity_verify.
     */
    private fun getPermissionErrorMsgToUser(error: PermissionError?): String {
        val msgID = when (error) {
            PermissionError.NON_AUCTION_MEMBER -> R.string.auc_error_not_auctions
            PermissionError.NO_MOBILE_VERIFY -> R.string.auc_error_no_mobile_verify
            PermissionError.NEED_MOBILE_VERIFY_AGAIN -> R.string.auc_error_need_mobile_reverify
            PermissionError.NO_EMAIL_VERIFY -> R.string.auc_error_no_email_verify
            PermissionError.STALENESS -> R.string.auc_error_need_mobile_reverify
            PermissionError.NEED_IVR_VERIFY -> R.string.auc_error_no_invoice_verify
            PermissionError.BILLING -> R.string.auc_error_billing_status
            PermissionError.BUYER_SUSPENDED -> R.string.auc_error_buyer_suspend
            PermissionError.SELLER_SUSPENDED,
            PermissionError.SELLER_SUSPENDED_PERMANENTLY,
            PermissionError.C2C_SUSPEND -> R.string.auc_error_suspend_check
            PermissionError.OVER_MONTHLY_POST_LIMIT -> R.string.auc_error_need_identity_verify
            else ->  R.string.auc_common_error
        }
        return string(msgID)
    }
}
