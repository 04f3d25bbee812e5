/*
 * Maps each message kind to the integer code used in serialized form. Jackson writes a constant as
 * its code through getValue and reads a code back through create. create scans values() in
 * declaration order and returns the first constant with a matching code, falling back to UNKNOWN
 * for negative or unmatched codes. isFileMessage picks out the kinds whose sends carry a file.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Codes are grouped by feature but not declared in numeric order (203 before 101, 1017 before
 * 1005, 1018 before 1010). Every code is unique except 0, which TYPE_CAPABILITY and UNKNOWN share.
 */
public enum LTMessageType {
    //Basic
    TYPE_CAPABILITY(0),
    TYPE_TEXT(1),
    TYPE_STICKER(2),
    TYPE_IMAGE(3),
    TYPE_VIDEO(4),
    TYPE_VOICE(5),
    TYPE_CONTACT(6),
    TYPE_LOCATION(7),
    TYPE_DOCUMENT(8),

    TYPE_COMPANY_TEXT(10),
    TYPE_ELASTIC(12),
    TYPE_POSTBACK(13),
    TYPE_POSTBACK_TEXT(14),

    //Verification
    TYPE_AOTP_VERIFICATION(74),

    //Vote
    TYPE_SCHEDULE_VOTE(203),

    TYPE_VOTE_TEXT(101),
    TYPE_VOTE_STICKER(102),
    TYPE_VOTE_IMAGE(103),
    TYPE_VOTE_VIDEO(104),
    TYPE_VOTE_VOICE(105),
    TYPE_VOTE_CONTACT(106),
    TYPE_VOTE_LOCATION(107),
    TYPE_VOTE_DOCUMENT(108),
    TYPE_VOTE_CAST(109),

    TYPE_SCHEDULE_VOTE_IN_DUE_TIME(204), // schedule vote in due time

    //Schedule Message
    TYPE_SCHEDULE_MSG(205),
    TYPE_SCHEDULE_MSG_IN_DUE_TIME(206), // schedule message in due time

    //Monitoring message
    TYPE_MONITORING_SCREENSHOT(221),
    TYPE_MONITORING_COPY_TEXT(222),
    TYPE_MONITORING_FORWARD(223),
    TYPE_MONITORING_SAVE(224),

    //User
    TYPE_CREATE_CHANNEL_OLD(1001),
    TYPE_DISMISS_CHANNEL(1002),
    TYPE_LEAVE_CHANNEL(1003),
    TYPE_INVITE_MEMBER(1004),
    TYPE_CREATE_CHANNEL(1017),
    TYPE_ANSWER_INVITATION(1005),
    TYPE_KICK_MEMBERS(1006),
    TYPE_MODIFY_CHANNEL_SUBJECT(1008),
    TYPE_MODIFY_CHANNEL_PROFILE_ID(1009),

    TYPE_MODIFY_MEMBER_ROLE_ID_V2(1018),
    TYPE_MODIFY_MEMBER_ROLE_ID(1010),

    TYPE_SET_CHANNEL_PREF(1011),
    TYPE_SET_USER_PROFILE(1012),
    TYPE_SET_CHANNEL_USER_PROFILE(1013),
    TYPE_SET_CHANNEL_PROFILE(1015),
    TYPE_MODIFY_USER_PROFILES(1016),
    TYPE_MARK_READ(1101),
    TYPE_DELETE_MESSAGE(1102),
    TYPE_DELETE_CHANNEL_MESSAGE(1103),
    TYPE_RECALL_MESSAGE(1104),

    TYPE_PUSH_CHANNEL_ACTIVE_USER(1106),

    //News
    TYPE_CREATE_PUBLIC_NEWS_CHANNEL(1201),
    TYPE_CREATE_PUBLIC_NEWS_MESSAGE(1202),
    TYPE_CREATE_CORP_NEWS_CHANNEL(1203),
    TYPE_CREATE_CORP_NEWS_MESSAGE(1204),
    TYPE_MARK_READ_NEWS(1205),

    //VoIP
    TYPE_INCOMING_CALL(2001),
    TYPE_HANG_CALL(2002),
    TYPE_CALL_LOG(2003),

    //Meet
    TYPE_MEET_INCOMING(2501),
    TYPE_REJECT_MEET(2502),
    TYPE_ANSWER_MEET(2503),
    TYPE_MEET_BUSY(2504),
    TYPE_MEET_TIMEOUT(2505),
    TYPE_MEET_IGNORE(2506),

    //Custom Definition with Server
    TYPE_CUSTOM_CONTENT_MESSAGE( 3000 ),

    TYPE_CUSTOM_CONTENT_MESSAGE_NO_NOTIFY( 3001 ),

    TYPE_CUSTOM_CONTENT_MESSAGE_WITH_NOTIFY( 3002 ),


    TYPE_SET_QUERY_MESSAGE_TIME(9001), // set query time
    TYPE_RESEND_GCMTOKEN(9002), // resend GCM token
    TYPE_KEEP_XMMP_ALWAYS_ALIVE(9003),
    TYPE_SET_CALL_PARAMETER( 9004),// save call parameters

    TYPE_LOG_COMMAND(9005), // LOG message

    TYPE_KEEP_GCM_ALIVE(9006), //GCM ALIVE

    TYPE_MQ_UPDATECONTACT(9101),
    TYPE_MQ_UPDATECOMPANYMEMBER(9102),
    TYPE_MQ_UPDATEWHITEPAGEBOOK(9103),
    TYPE_MQ_UPDATEPLAN(9104),
    TYPE_MQ_UPDATEOFFICILGROUP(9105),
    TYPE_MQ_UPDATECOMPANYPHONEBOOK(9106),


    TYPE_SYSTEM_BIND_ACCOUNT(9111),
    TYPE_SYSTEM_UNBIND_ACCOUNT(9112),
    TYPE_SYSTEM_MULTIPLE_ACCOUNT(9200),
    TYPE_SYSTEM_DELETED_USER(9202),
    TYPE_SYSTEM_PRIVATE_MENU_UPDATE(9300),

    // unknown message;
    UNKNOWN(0),;

    /**
     * Code returned by getValue and matched by create.
     */
    private final int value;

    LTMessageType(final int value){
        this.value = value;
    }

    @JsonCreator
    public static LTMessageType create(int msgType) {
        // Negative codes return UNKNOWN without scanning.
        if (msgType < 0) {
            return UNKNOWN;
        }

        // Scans in declaration order, so code 0 matches TYPE_CAPABILITY before UNKNOWN and UNKNOWN
        // comes back only as the fallback. For example, create(12) gives TYPE_ELASTIC and
        // create(11) gives UNKNOWN.
        for (LTMessageType mType : LTMessageType.values()) {
            if (msgType == mType.getValue()) {
                return mType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Jackson writes the constant as this bare int, e.g. TYPE_VOTE_CAST as 109 and UNKNOWN as 0.
     */
    @JsonValue
    public int getValue() {
        return this.value;
    }


    /**
     * True for six constants: image, video, voice, contact, document and monitoring screenshot.
     * Every other constant, including TYPE_STICKER and UNKNOWN, gives false.
     */
    public boolean isFileMessage() {
        return this == TYPE_IMAGE
                || this == TYPE_VIDEO
                || this == TYPE_VOICE
                || this == TYPE_CONTACT
                || this == TYPE_DOCUMENT
                || this == TYPE_MONITORING_SCREENSHOT;
    }

}
