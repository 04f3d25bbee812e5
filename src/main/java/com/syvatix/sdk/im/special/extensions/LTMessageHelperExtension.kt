package com.syvatix.sdk.im.special.extensions

import com.syvatix.sdk.im.LTIMManager
import com.syvatix.sdk.im.message.LTMarkReadResponse
import com.syvatix.sdk.im.message.LTMessageHelper
import com.syvatix.sdk.im.packet.LTStanzaType
import com.syvatix.sdk.im.queries.LTQueryMessageReadCountResponse
import com.syvatix.sdk.im.queries.LTQueryMessageResponse
import com.syvatix.sdk.im.special.LTMessageFeelingType
import com.syvatix.sdk.im.special.LTQueryMessageFeelingResponse
import com.syvatix.sdk.im.special.LTQueryMessageFeelingUsersResponse
import com.syvatix.sdk.im.special.LTReadCountMode
import com.syvatix.sdk.im.special.MarkReadRequestKT
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import io.reactivex.Observable
import org.jivesoftware.smack.packet.Message

/**
 * mark all messages as read
 *
 * @param transID    The [transID] is used to check if the request is corresponding to the result in callback
 * @param listener
 */
fun LTMessageHelper.markReadAll(transID: String, listener: LTCallbackResultListener<LTMarkReadResponse>?) {

    // The builder carries only the transaction ID, so the caller can match the callback to this
    // request.
    val builder = MarkReadRequestKT.Builder().apply {
        setTransID(transID)
    }
    // Nothing is sent until checkIMManger emits an IM manager; the listener is handed to
    // sendMessagePacket for the reply.
    checkIMManger().flatMap { im: LTIMManager ->
        im.sendMessagePacket(
            LTStanzaType.mark_read_all,
            builder, listener
        )
        // The response reaches the caller only through the listener; this value just completes the
        // chain and is never read.
        Observable.just(true)
    }.subscribe()
}

/**
 * Post Message Feeling Type
 * @param transID
 * @param msgID
 * @param feelingType
 * @param listener
 */
fun LTMessageHelper.postMessageFeeling(
    transID: String, msgID: String, feelingType: LTMessageFeelingType,
    listener: LTCallbackResultListener<LTQueryMessageFeelingResponse>?
) {
    checkIMManger().flatMap { im: LTIMManager ->
        if (msgID.isEmpty() || feelingType == LTMessageFeelingType.FEELING_Type_ALL) {
            // Validation runs inside the flatMap, so this error reaches the listener only after
            // checkIMManger emits an IM manager.
            listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(msgID or feelingType is empty)"))
        } else {
            val map = hashMapOf<String, Any?>()
            map["msgID"] = msgID
            // NONE still sends the type key, but with a null value; ALL never reaches here because
            // it is rejected above.
            if (feelingType == LTMessageFeelingType.FEELING_Type_NONE) {
                map["type"] = null
            } else {
                map["type"] = feelingType.value
            }
            im.sendQuery(
                org.jivesoftware.smack.packet.IQ.Type.set,
                "post_message_feeling",
                transID,
                map,
                10,
                0,
                listener
            )
        }
        Observable.just(true)

    }.subscribe()
}

/**
 * Pull message from the server, pull forward the specified message ID [markMsgID]
 *
 * @param transID     the transaction ID use to identify the function call
 * @param chID        the channel to be query
 * @param markMsgID   before this message
 * @param afterN      before N
 * @param msgCategory messages order mode
 * @param groupID     the group to be query
 * @param listener    queryMsg callback
 */
fun LTMessageHelper.queryMessage(
    transID: String,
    chID: String?,
    markMsgID: String?,
    afterN: Int,
    msgCategory: String?,
    groupID: String?,
    listener: LTCallbackResultListener<LTQueryMessageResponse>?
) {
    checkIMManger().flatMap { im ->
        val map = hashMapOf<String, Any?>()
        // afterN is always sent, even when it is zero or negative.
        map["afterN"] = afterN
        // Null and empty strings are treated the same: the key is left out of the query.
        if (!chID.isNullOrEmpty()) {
            map["chID"] = chID
        }
        if (!groupID.isNullOrEmpty()) {
            map["groupID"] = groupID
        }
        if (!msgCategory.isNullOrEmpty()) {
            map["msgCategory"] = msgCategory
        }
        // markMsgID is the only anchor this overload sends; the timestamp overload sends markTS
        // instead.
        if (!markMsgID.isNullOrEmpty()) {
            map["markMsgID"] = markMsgID
        }
        im.sendQuery(
            org.jivesoftware.smack.packet.IQ.Type.get,
            "juiker:iq:queryMessage",
            transID,
            map,
            10,
            0,
            listener
        )
        Observable.just(true)

    }.subscribe()
}

/**
 * Query msg ID list with the feeling counts of each type
 * @param transID
 * @param msgIDs
 * @param listener
 */
fun LTMessageHelper.queryMessageFeelingCount(
    transID: String,
    msgIDs: List<String>,
    listener: LTCallbackResultListener<LTQueryMessageFeelingResponse>?
) {
    checkIMManger().flatMap { im ->
        if (msgIDs.isEmpty() || msgIDs.size > 10) {
            listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(msgIDs is empty or msgIDs size is over 10)"))
        } else {
            val map = hashMapOf<String, Any?>()
            // The list is put into the query as is; duplicate IDs are not removed.
            map["msgIDs"] = msgIDs
            im.sendQuery(
                org.jivesoftware.smack.packet.IQ.Type.get,
                "query_message_feeling_counts",
                transID,
                map,
                10,
                0,
                listener
            )
        }
        Observable.just(true)

    }.subscribe()
}

/**
 * Obtain the list of userIDs and postFeeling time while clicking the specific feelingType's tabBar.
 *
 * @param transID
 * @param msgID
 * @param feelingType
 * @param count
 * @param lastSendTime
 * @param listener
 */
fun LTMessageHelper.queryMessageFeelingUsers(
    transID: String,
    msgID: String,
    feelingType: LTMessageFeelingType,
    count: Int,
    lastSendTime: Long,
    listener: LTCallbackResultListener<LTQueryMessageFeelingUsersResponse>?
) {
    checkIMManger().flatMap { im ->
        if (feelingType == LTMessageFeelingType.FEELING_Type_NONE || count > 30) {
            // When the feeling type is NONE and the count is over 30 at once, only the count error
            // is reported.
            if (count > 30) {
                listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(Less than 30 count at once)"))
            } else {
                listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(Wrong Feeling Type)"))
            }
        } else {
            val map = hashMapOf<String, Any?>()
            map["msgID"] = msgID
            // A count below 1 falls back to 10, so 0 or -5 asks for 10 users; counts above 30 were
            // already rejected, leaving 1 to 30 sent as given.
            map["count"] = if (count < 1) 10 else count
            map["lastSendTime"] = lastSendTime
            // For FEELING_Type_ALL the type key is left out entirely instead of being sent with a
            // value.
            if (feelingType != LTMessageFeelingType.FEELING_Type_ALL)
                map["type"] = feelingType.value
            im.sendQuery(
                org.jivesoftware.smack.packet.IQ.Type.get,
                "query_message_feeling_users",
                transID,
                map,
                10,
                0,
                listener
            )
        }
        Observable.just(true)

    }.subscribe()
}


/**
 * Pull messages with the read or unread user list in the channel
 *
 * @param transID        the transaction ID use to identify the function call
 * @param msgIDs         the ID list of that message
 * @param readCountMode  read or unread mode
 * @param listener       qryMsgReadCnt callback
 */
fun LTMessageHelper.queryMessageReadCount(
    transID: String,
    msgIDs: List<String>,
    readCountMode: LTReadCountMode,
    listener: LTCallbackResultListener<LTQueryMessageReadCountResponse>?
) {
    checkIMManger().flatMap { im ->
        val map = hashMapOf<String, Any?>()
        val readCount = LTReadCountMode.READ_MODE.value
        val isReaded = readCountMode.value
        map["msgIDs"] = msgIDs
        // The mode's value is sent as given, so the same query serves both the read and unread
        // lists.
        map["readOrUnread"] = isReaded
        im.sendQuery(
            org.jivesoftware.smack.packet.IQ.Type.get,
            "query_message_read_count",
            transID,
            map,
            10,
            0,
            listener
        )
        Observable.just(true)

    }.subscribe()
}

/**
 * Pull schedule  messages from the server, pull forward the specified message ID [markMsgID]
 *
 * @param transID     the transaction ID use to identify the function call
 * @param chID        the channel to be query
 * @param markMsgID   before this message
 * @param markTS       before timestamp
 * @param afterN      before N
 * @param listener    queryMsg callback
 */
fun LTMessageHelper.queryScheduleMessage(
    transID: String,
    chID: String?,
    markMsgID: String?,
    markTS: Long,
    afterN: Int,
    listener: LTCallbackResultListener<LTQueryMessageResponse>?
) {
    checkIMManger().flatMap { im ->
        val map = hashMapOf<String, Any?>()
        // Both markTS and afterN are always sent, while chID and markMsgID are added only when
        // non-empty.
        map["markTS"] = markTS
        map["afterN"] = afterN
        if (!chID.isNullOrEmpty()) {
            map["chID"] = chID
        }
        if (!markMsgID.isNullOrEmpty()) {
            map["markMsgID"] = markMsgID
        }
        im.sendQuery(
            org.jivesoftware.smack.packet.IQ.Type.get,
            "query_scheduled_messages",
            transID,
            map,
            10,
            0,
            listener
        )
        Observable.just(true)

    }.subscribe()
}

/**
 * Pull message from the server, pull forward the specified timestamp [markTS]
 *
 * @param transID     the transaction ID use to identify the function call
 * @param chID        the channel to be query
 * @param markTS      before timestamp
 * @param afterN      before N
 * @param msgCategory messages order mode
 * @param groupID     the group to be query
 * @param listener    queryMsg callback
 */
fun LTMessageHelper.queryMessage(
    transID: String,
    chID: String?,
    markTS: Long,
    afterN: Int,
    msgCategory: String?,
    groupID: String?,
    listener: LTCallbackResultListener<LTQueryMessageResponse>?
) {
    checkIMManger().flatMap { im ->
        val map = hashMapOf<String, Any?>()
        // markTS is always sent, even when zero, and this overload never sends markMsgID.
        map["markTS"] = markTS
        map["afterN"] = afterN
        if (!chID.isNullOrEmpty()) {
            map["chID"] = chID
        }
        if (!groupID.isNullOrEmpty()) {
            map["groupID"] = groupID
        }
        if (!msgCategory.isNullOrEmpty()) {
            map["msgCategory"] = msgCategory
        }
        im.sendQuery(
            org.jivesoftware.smack.packet.IQ.Type.get,
            "juiker:iq:queryMessage",
            transID,
            map,
            10,
            0,
            listener
        )
        Observable.just(true)

    }.subscribe()
}
