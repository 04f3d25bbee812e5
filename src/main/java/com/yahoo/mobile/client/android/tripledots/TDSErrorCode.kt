/*
 * Lists known server, messaging-layer, SDK and GQL error codes as string keys. Each code may carry
 * a user-facing message from a string resource. fromCode turns a raw code string back into its
 * constant, and the helpers in TDSErrorCodeKt group some codes into one check. Codes are plain
 * strings compared exactly, so "01" would not match the constant with code "1".
 */
package com.yahoo.mobile.client.android.tripledots

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * message is null for the PAPI codes that come first and for three IM codes. Every other constant
 * resolves a string resource.
 */
enum class TDSErrorCode(val code: String, val message: String? = null) {
    // Papi
    MISSING_WSSID("10100003"),
    WSSID_CHECK_FAIL("10100004"),
    COOKIE_INVALID("99140301"),
    JWT_INVALID_TOKEN("61040301"),
    NO_PERMISSION_TO_OPERATE_THE_ENDPOINT("1440301"),
    ENEITY_IS_NOT_ACTIVE("1440305"),
    MPTOKEN_EXPIRED("9940301"),
    MPTOKEN_REQUEST_USERINFO_ERROR("9950020"),

    // IM
    ADD_IM_BLACKLIST_FAIL_WHEN_VALID_ORDER_OR_BID(
        "27250006",
        string(R.string.tds_block_fail_transaction)
    ),

    /**
     * Each string(...) argument is evaluated when its constant is constructed, once when the enum
     * class initializes. Messages therefore keep the text resolved at that moment.
     */
    IM_YOU_ARE_NOT_MEMBER_OF_CHANNEL("42240004", string(R.string.tds_you_have_no_permission)),
    IM_INALID_CHANNEL_ID("42240005", string(R.string.tds_chatroom_id_error)),
    INVALID_IMAGE_URL("42240006", string(R.string.tds_invalid_img_url)),
    IM_MESSAGE_CONTAIN_BADWORD("42240316", string(R.string.tds_invalid_text)),
    IM_MESSAGE_CONTAINS_INVALID_LINK("42240033", string(R.string.tds_invalid_link)),
    IM_QNA_EXCEED_MAX_COUNT(
        "42240011",
        string(R.string.tds_qa_count_limit)
    ),
    IM_USER_STATUS_SUSPENDED("42240312", string(R.string.tds_you_have_been_suspended)),
    IM_OTHER_USER_STATUS_SUSPENDED(
        "42240313",
        string(R.string.tds_this_user_has_been_suspended)
    ),
    /**
     * The question and answer bad-word codes differ but share one message resource.
     */
    IM_QNA_QUESTION_CONTAINS_BADWORD(
        "42240016",
        string(R.string.tds_qa_invalid_content)
    ),
    IM_QNA_ANSWER_CONTAINS_BADWORD(
        "42240017",
        string(R.string.tds_qa_invalid_content)
    ),
    IM_EXCEED_MAX_CHANNEL_MEMBER("42240020", string(R.string.tds_chatroom_is_full)),
    IM_CHANNEL_MEMBER_STATUS_MUTE("42240310", string(R.string.tds_you_have_been_muted)),
    IM_BLACKLIST_BLOCK_BY_RECEIVER("42240314", string(R.string.tds_you_have_been_blocked)),
    IM_CHANNEL_NOT_FOUND("42240402", string(R.string.tds_chatroom_not_found)),
    IM_CHANNEL_MEMBER_NOT_FOUND("42240403", string(R.string.tds_chatroom_member_not_found)),
    /**
     * These three constants have no message, so message stays null.
     */
    IM_DELETE_MESSAGE_TOO_LATE("42240318"),
    IM_FORBIDDEN_OPERATE_MESSAGE("42240317"),
    IM_MESSAGE_NOT_FOUND("42240404"),
    IM_CHANNEL_IS_EXISTED("42240907", string(R.string.tds_chatroom_existed)),
    IM_CREATE_CHANNEL_SERVER_ERROR(
        "42250001",
        string(R.string.tds_chatroom_create_fail)
    ),
    IM_BLACKLIST_BLOCK_RECEIVER(
        "42240315",
        string(R.string.tds_receiver_have_been_blocked)
    ),
    IM_ANNOUNCEMENT_ID_NOT_FOUND(
        "42240405",
        string(R.string.tds_announcement_id_not_found)
    ),
    IM_USER_STATUS_HAS_BANNED(
        "42240323",
        string(R.string.tds_announcement_full)
    ),
    IM_FORBIDDEN_NOT_BE_CHANNEL_MEMBER(
        "42240308",
        string(R.string.tds_channel_not_a_channel_member)
    ),

    // Lottery_event
    IM_LOTTERY_EVENT_DUPLICATE(
        "63240901",
        string(R.string.tds_lottery_duplicate)
    ),
    IM_LOTTERY_NO_RIGHT(
        "63240301",
        string(R.string.tds_lottery_no_right)
    ),
    IM_LOTTERY_CANNOT_UPDATE(
        "63240302",
        string(R.string.tds_lottery_can_not_update)
    ),
    IM_LOTTERY_BAD_REQUEST(
        "63240001",
        string(R.string.tds_lottery_bad_request)
    ),
    IM_LOTTERY_TOTAL_QUANTITY_EXCEED_LIMIT(
        "63240002",
        string(R.string.tds_lottery_total_quantity_exceed_limit)
    ),
    IM_LOTTERY_CANCELLATION_OVERTIME(
        "63240303",
        string(R.string.tds_lottery_cancellation_overtime)
    ),

    // Common
    IM_TOO_MANY_REQUESTS("99142901", string(R.string.tds_system_busy)),

    // Activity
    IM_FORBIDDEN_SEND_MESSAGE_TO_OTHERS_ACTIVITY_CHANNEL(
        "42240328",
        string(R.string.tds_you_have_no_permission_to_send_message)
    ),
    IM_EXCEED_MAX_ACTIVITY_CHANNEL_MESSAGE_COUNT(
        "42240035",
        string(R.string.tds_exceed_max_message_count)
    ),

    // Permission
    CAPYBARA_PERMISSION_NEED_TOS(
        "31260002",
        string(R.string.tds_permission_need_tos)
    ),
    /**
     * Each permission code here has its own message resource.
     */
    CAPYBARA_PERMISSION_NEED_MOBILE_VERIFICATION(
        "31260003",
        string(R.string.tds_permission_need_mobile_verification)
    ),
    CAPYBARA_PERMISSION_NEED_EMAIL(
        "31260004",
        string(R.string.tds_permission_need_email)
    ),

    // Login
    NOT_LOGIN(
        "40316",
        string(R.string.tds_not_login_user)
    ),

    // Phone verify
    NO_MOBILE_PHONE_VERIFICATION(
        "42240336",
        string(R.string.tds_no_mobile_phone_verification)
    ),

    // Juiker
    JUIKER_REQUEST_TOO_MANY("1004", string(R.string.tds_message_sent_failed_time_limit)),

    /**
     * All nine one-digit and "-1" codes share the connection-fail message. Codes "1", "2", "3" and
     * "-1" are also the ones isInvalidPartnerToken accepts.
     */
    JUIKER_UNTHORIZED_EXCEPTION(
        "1",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_INVALID_AUTHORIZATION_EXCEPTION(
        "2",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_NO_AUTHORIZATION_EXCEPTION(
        "3",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_PHP_EXCEPTION(
        "4",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_WRONG_ENDPOINT_EXCEPTION(
        "5",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_WRONG_FORMAT_EXCEPTION(
        "6",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_UNAVAILABLE_FUNCTION_EXCEPTION(
        "7",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_WRONG_NUMBER_FORMAT_EXCEPTION(
        "8",
        string(R.string.tds_error_message_connection_fail)
    ),
    JUIKER_SERVER_NO_RESPONSE_EXCEPTION(
        "-1",
        string(R.string.tds_error_message_connection_fail)
    ),

    // TDS
    TDS_VALIDATION_ERROR_MISSING_REQUIRE_PARAMS(
        "7050101",
        string(R.string.tds_error_message_default)
    ),
    /**
     * The four validation codes share the default error message.
     */
    TDS_VALIDATION_ERROR_NULL_RESPONSE(
        "7050102",
        string(R.string.tds_error_message_default)
    ),
    TDS_VALIDATION_ERROR_INVALID_JSON(
        "7050103",
        string(R.string.tds_error_message_default)
    ),
    TDS_VALIDATION_ERROR_INVALID_PARAM(
        "7050104",
        string(R.string.tds_error_message_default)
    ),

    // GQL
    TDS_GQL_ELEMENT_ALREADY_CREATED(
        "1740902",
        string(R.string.tds_gql_friend_already_added)
    ),
    TDS_GQL_MEMBER_ADD_ERROR(
        "1550002",
        string(R.string.tds_gql_friend_add_failed)
    ),

    /**
     * Uses the same message resource as the validation codes above.
     */
    TDS_DEFAULT_ERROR(
        "7000001",
        string(
            R.string.tds_error_message_default
        )
    ),
    TDS_ERROR_INVALID_PEERUSERID(
        "7001001",
        string(
            R.string.tds_error_message_invalid_peeruserid
        )
    ),
    TDS_VIDEO_SIZE_ERROR(
        "7050108",
        string(R.string.tds_error_message_video_size_fail)
    ),

    TDS_INVALID_SCHEDULE_TIME(
        "422400377",
        string(R.string.tds_pending_bubble_before_time_range_warning)
    ),
    TDS_IMAGE_UPLOAD_FORMAT_ERROR(
        "50001",
        string(R.string.tds_error_image_upload_format_failed)
    ),
    TDS_ERROR_RECALL_OVER_TIME(
        "7101107",
        string(R.string.tds_message_bubble_recall_over_time)
    )
    ;

    companion object {
        /**
         * Returns null for a null code or for a code no constant uses. When several constants
         * match, firstOrNull picks the earliest in declaration order.
         */
        fun fromCode(code: String?): TDSErrorCode? {
            return code?.let {
                TDSErrorCode.values().firstOrNull { errorCode -> errorCode.code == code }
            }
        }
    }
}
