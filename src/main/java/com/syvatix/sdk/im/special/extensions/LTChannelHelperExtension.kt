/*
 * Extension functions on LTChannelHelper that build channel requests and send them: create a
 * channel, list channels ordered by last message or update time, change per-user channel
 * preferences, and report a user's activity or send rights. Every function except createChannel
 * starts from the observable returned by checkIMManger(). Inside flatMap it builds either a
 * request map for LTIMManager.sendQuery or a SetChannelPreferenceRequestKT.Builder for
 * setChannelPreference, then emits a placeholder true. The chain is subscribed with no handlers,
 * so callers get results only through the listener they pass in. Input checks report a DATA_ERROR
 * through listener.onError and return before anything is sent.
 */
package com.syvatix.sdk.im.special.extensions

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import com.syvatix.sdk.im.LTIMManager
import com.syvatix.sdk.im.channels.LTChannelHelper
import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse
import com.syvatix.sdk.im.channels.LTChannelType
import com.syvatix.sdk.im.channels.LTCreateChannelResponse
import com.syvatix.sdk.im.message.LTMemberModel
import com.syvatix.sdk.im.message.LTMessageSortType
import com.syvatix.sdk.im.special.CreateChannelRequestKT
import com.syvatix.sdk.im.special.LTBitSetType
import com.syvatix.sdk.im.special.LTQueryChannelsByLastMsgTimeResponse
import com.syvatix.sdk.im.special.LTSendUserBehaviorResponse
import com.syvatix.sdk.im.special.LTSetChannelUserPrivilegeResponse
import com.syvatix.sdk.im.special.LTUnReadChannelType
import com.syvatix.sdk.im.special.LTUserBehavior
import com.syvatix.sdk.im.special.LTUserSetting
import com.syvatix.sdk.im.special.SetChannelPreferenceRequestKT
import com.syvatix.sdk.listener.LTCallbackObserverListener
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo

import io.reactivex.Observable
import io.reactivex.ObservableSource

import org.jivesoftware.smack.packet.IQ

/**
 * Used to create a channel.
 */
fun LTChannelHelper.createChannel(@NonNull transID: String,
                                  @NonNull chID: String,
                                  chType: LTChannelType,
                                  @NonNull subject: String,
                                  @NonNull members: Set<LTMemberModel>,
                                  listener: LTCallbackResultListener<LTCreateChannelResponse?>?) {
    // Unlike the other functions, this one does not wait on checkIMManger(). The return value of
    // build() is not kept. The builder itself is passed to the member createChannel(builder,
    // listener).
    val builder = CreateChannelRequestKT.Builder()
    builder.setTransID(transID)
    builder.setChID(chID)
    builder.setChType(chType)
    builder.setSubject(subject)
    builder.setUserObjects(members)
    builder.build()
    createChannel(builder, listener)
}

/**
 * Used to query channel by lastmsgtime
 */
fun LTChannelHelper.queryChannelByLastMsgTime(@NonNull transID: String,
                                              @NonNull chID: String,
                                              withMembers: Boolean,
                                              listener: LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse>?) {
    // This overload sends only chID and withMembers, with no time, count or sort keys. The map's
    // value type is non-null Any, so every entry must have a value.
    val data: MutableMap<String, Any> = HashMap()
    data["chID"] = chID
    data["withMembers"] = withMembers
    // The request matches the one in queryChannelByLastMsgTimeSend, but it is written inline here.
    // If checkIMManger() emits nothing, flatMap never runs and no query is sent.
    checkIMManger()
            .flatMap { imManager: LTIMManager ->
                imManager.sendQuery(IQ.Type.get,
                        "list_channels_by_lastmsgtime",
                        transID,
                        data,
                        60L,
                        0,
                        object : LTCallbackResultListener<LTQueryChannelsByLastMsgTimeResponse> {
                            // Errors pass straight to the observer listener. When listener is
                            // null, both errors and results are dropped.
                            override fun onError(errorInfo: LTErrorInfo) {
                                listener?.onError(errorInfo)
                            }

                            // Each response becomes exactly one onNext followed at once by
                            // onComplete, so an observer sees a single item per call.
                            override fun onResult(result: LTQueryChannelsByLastMsgTimeResponse) {
                                listener?.let {
                                    it.onNext(result)
                                    it.onComplete()
                                }
                            }
                        })
                // The value only satisfies flatMap's need for an ObservableSource. subscribe()
                // ignores it.
                Observable.just(true)
            }.subscribe()

}

/**
 * Used to query channel by lastmsgtime.
 */
fun LTChannelHelper.queryChannelByLastMsgTime(@NonNull transID: String,
                                              lastMsgTime: Long,
                                              @Nullable chTypes: List<LTChannelType>?,
                                              @Nullable count: Int?,
                                              withMembers: Boolean,
                                              @Nullable unReadType: LTUnReadChannelType?,
                                              ascending: Boolean,
                                              @Nullable listener: LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse>?) {
    // A null optional argument leaves its key out of the map entirely. The value type is non-null
    // Any, so a null cannot be stored.
    val data: MutableMap<String, Any> = HashMap()
    if (chTypes != null) {
        data["chType"] = chTypes
    }
    if (count != null) {
        data["count"] = count
    }
    data["lastMsgTime"] = lastMsgTime
    data["withMembers"] = withMembers
    // The map stores the enum's value field, not the enum itself. A null unReadType sends no
    // "unread" key.
    unReadType?.let {
        data["unread"] = it.value
    }
    // Sort direction is always sent, unlike the optional filters above.
    data["ascSort"] = ascending
    checkIMManger()
            .flatMap { manager ->
                queryChannelByLastMsgTimeSend(transID, data, listener,manager)
            }
            .subscribe()
}

/**
 * Used to query channel by lastupdatetime.
 */
fun LTChannelHelper.queryChannelByLastMsgTime(@NonNull transID: String,
                                              lastUpdateTime: Long,
                                              @Nullable chTypes: List<LTChannelType>?,
                                              @Nullable count: Int?,
                                              withMembers: Boolean,
                                              @Nullable markChID: String?,
                                              @NonNull sortType: LTMessageSortType,
                                              ascending: Boolean,
                                              @Nullable listener: LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse>?) {
    // This overload has the same name as the others. It is told apart by the String? markChID and
    // LTMessageSortType parameters in positions six and seven.
    val data: MutableMap<String, Any> = HashMap()
    if (chTypes != null) {
        data["chType"] = chTypes
    }
    if (count != null) {
        data["count"] = count
    }
    // The update time goes under the same "lastMsgTime" key the other overloads use. Only "sortBy"
    // tells the two uses apart.
    data["lastMsgTime"] = lastUpdateTime
    data["withMembers"] = withMembers
    // markChID is sent only when it is given. A null markChID leaves the key out.
    if (markChID != null) {
        data["markChID"] = markChID
    }
    data["ascSort"] = ascending
    // The sort type travels as its value field, just as unReadType does in the other overloads.
    data["sortBy"] = sortType.value
    checkIMManger()
            .flatMap { imManager: LTIMManager ->
                queryChannelByLastMsgTimeSend(transID, data, listener,imManager)
            }
            .subscribe()
}

/**
 * Used to query channel by lastmsgtime
 */
fun LTChannelHelper.queryChannelByLastMsgTime(@NonNull transID: String,
                                              lastMsgTime: Long,
                                              @Nullable chTypes: List<LTChannelType>?,
                                              @Nullable count: Int?,
                                              withMembers: Boolean,
                                              @Nullable unReadType: LTUnReadChannelType?,
                                              ascending: Boolean,
                                              userAttr: Int,
                                              @Nullable userSetting: LTUserSetting?,
                                              @Nullable listener: LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse>?) {
    val data: MutableMap<String, Any> = HashMap()
    if (chTypes != null) {
        data["chType"] = chTypes
    }
    if (count != null) {
        data["count"] = count
    }
    data["lastMsgTime"] = lastMsgTime
    data["withMembers"] = withMembers
    unReadType?.let {
        data["unread"] = it.value
    }
    data["ascSort"] = ascending
    // A negative userAttr leaves the filter out. For example, -1 sends no "userAttr", while 0
    // sends "userAttr" = 0.
    if (userAttr >= 0) {
        data["userAttr"] = userAttr
    }
    // USER_SETTING_ALL is treated the same as null: no "userSetting" key is sent. Any other
    // setting sends its value.
    if (userSetting != null && userSetting != LTUserSetting.USER_SETTING_ALL) {
        data["userSetting"] = userSetting.value
    }
    checkIMManger()
            .flatMap { imManager: LTIMManager ->
                queryChannelByLastMsgTimeSend(transID, data, listener,imManager)
            }
            .subscribe()
}

/**
 * Used to set channel memo
 */
fun LTChannelHelper.setChannelMemo(@NonNull transID: String,
                                   @NonNull chID: String,
                                   @Nullable memo: String?,
                                   @Nullable listener: LTCallbackResultListener<LTChannelPreferenceResponse?>?) {
    // The builder is created only after checkIMManger() emits. The lambda ignores the emitted
    // manager and goes through the helper's setChannelPreference instead.
    checkIMManger()
            .flatMap {
                val builder: SetChannelPreferenceRequestKT.Builder = SetChannelPreferenceRequestKT.Builder()
                builder.setTransID(transID)
                builder.chID = chID
                // A null memo leaves the builder's memo unassigned. The request then sets only
                // transID and chID.
                if (memo != null) {
                    builder.memo = memo
                }
                builder.build()
                setChannelPreference(builder, listener)
                Observable.just(true)
            }
            .subscribe()
}

/**
 * Used to set channel bit map to update user attr bit map.
 */
fun LTChannelHelper.setChannelUserAttr(@NonNull transID: String,
                                       @NonNull chID: String,
                                       userAttrBit: Int,
                                       @NonNull setType: LTBitSetType,
                                       @Nullable memo: String?,
                                       @Nullable listener: LTCallbackResultListener<LTChannelPreferenceResponse?>?) {
    checkIMManger()
            .flatMap {
                // Any negative bit index is rejected before a builder exists. The listener gets
                // DATA_ERROR and no request is sent.
                if (userAttrBit <= -1) {
                    listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Not supported format - bit can not be set less than -1"))
                    return@flatMap Observable.just(true)
                }
                val builder: SetChannelPreferenceRequestKT.Builder = SetChannelPreferenceRequestKT.Builder()
                builder.setTransID(transID)
                builder.chID = chID
                if (userAttrBit > -1) {
                    // SET_BIT fills setUserAttrBit and CLEAR_BIT fills clrUserAttrBit, leaving the
                    // other field unset. For example, userAttrBit 3 with CLEAR_BIT sends
                    // clrUserAttrBit = 3.
                    when (setType) {
                        LTBitSetType.SET_BIT -> builder.setUserAttrBit = userAttrBit
                        LTBitSetType.CLEAR_BIT -> builder.clrUserAttrBit = userAttrBit
                    }
                }
                // A memo can ride along with the bit change in the same preference request.
                if (memo != null) {
                    builder.memo = memo
                }
                builder.build()
                setChannelPreference(builder, listener)
                Observable.just(true)
            }
            .subscribe()
}

/**
 * Used to set the whole channel user attr value.
 *
 * @param transID
 * @param chID
 * @param memo
 * @param userAttr
 * @param listener
 */
fun LTChannelHelper.setChannelUserAttr(@NonNull transID: String,
                                       @NonNull chID: String,
                                       userAttr: Int,
                                       @Nullable memo: String?,
                                       @Nullable listener: LTCallbackResultListener<LTChannelPreferenceResponse?>?) {
    checkIMManger()
            .flatMap {
                // The whole attribute value replaces the old one, unlike the per-bit overload. Any
                // negative value is rejected, while 0 is accepted.
                if (userAttr <= -1) {
                    listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Not supported format - bit can not be set less than -1"))
                    return@flatMap Observable.just(true)
                }
                val builder: SetChannelPreferenceRequestKT.Builder = SetChannelPreferenceRequestKT.Builder()
                builder.setTransID(transID)
                builder.chID = chID
                // The builder field takes a Long, so the Int is widened. For example, 5 becomes
                // 5L.
                builder.userAttr = userAttr.toLong()
                if (memo != null) {
                    builder.memo = memo
                }
                builder.build()
                setChannelPreference(builder, listener)
                Observable.just(true)
            }
            .subscribe()
}


/**
 * Used to set channel user setting.
 *
 * @param transID a string for request tracking.
 * @param chID the channel ID
 * @param userSetting the channel user setting; USER_SETTING_ALL is not supported.
 * @param listener a LTCallbackResultListener for receiving response.
 */
fun LTChannelHelper.setChannelUserSetting(@NonNull transID: String,
                                          @NonNull chID: String,
                                          userSetting: LTUserSetting,
                                          @Nullable listener: LTCallbackResultListener<LTChannelPreferenceResponse?>?) {
    checkIMManger()
            .flatMap {
                // USER_SETTING_ALL works as the "no filter" value in the list query, but this
                // setter rejects it with DATA_ERROR and sends nothing.
                if (userSetting == LTUserSetting.USER_SETTING_ALL) {
                    listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Not supported format - userSetting can not be set USER_SETTING_ALL or null"))
                    return@flatMap Observable.just(true)
                }
                val builder: SetChannelPreferenceRequestKT.Builder = SetChannelPreferenceRequestKT.Builder()
                builder.setTransID(transID)
                builder.chID = chID
                // Only the setting's value field is sent, without any memo or attribute fields.
                builder.userSetting = userSetting.value
                builder.build()
                setChannelPreference(builder, listener)
                Observable.just(true)
            }
            .subscribe()
}

/**
 * Used to set user behavior with channel.<br></br>
 *
 * @param userBehavior User behavior for channel manipulations. The active state is only sent for enter/leave channel behaviors.
 */
fun LTChannelHelper.setChannelUserBehavior(@NonNull transID: String,
                                           @NonNull chID: String,
                                           @NonNull userBehavior: LTUserBehavior,
                                           @Nullable listener: LTCallbackResultListener<LTSendUserBehaviorResponse?>?) {
    checkIMManger()
            .flatMap { imManager ->
                if (chID.isEmpty()) {
                    listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(Empty chID)"))
                    return@flatMap Observable.just(true)
                }
                // This map's value type allows nulls, unlike the query maps. transID goes both
                // into the map and into sendQuery's own transID argument.
                val data: MutableMap<String, Any?> = HashMap()
                data["transID"] = transID
                data["chID"] = chID
                // isActive is added only for in/out channel behaviors. It is true for
                // ENTER_CHANNEL and false for any other in/out behavior. Other behaviors send only
                // transID and chID.
                if (userBehavior.isInandOutChannelType()) {
                    data["isActive"] = userBehavior === LTUserBehavior.ENTER_CHANNEL
                }
                // The caller's listener is handed straight to sendQuery without an adapter. Null
                // listeners are passed through as they are.
                imManager.sendQuery(IQ.Type.set,
                        "channel_user_active",
                        transID,
                        data,
                        60L,
                        0,
                        listener)
                Observable.just(true)
            }
            .subscribe()

}

/**
 * Used to set user privilege.
 */
fun LTChannelHelper.setChannelUserPrivilege(@NonNull transID: String,
                                            @NonNull chID: String,
                                            @NonNull userID: String,
                                            canSendMsg: Boolean,
                                            @Nullable listener: LTCallbackResultListener<LTSetChannelUserPrivilegeResponse?>?) {
    checkIMManger()
            .flatMap { imManager: LTIMManager ->
                if (chID.isEmpty()) {
                    listener?.onError(LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, "Format error!(Empty chID)"))
                    return@flatMap Observable.just(true)
                }
                val data: MutableMap<String, Any?> = HashMap()
                data["transID"] = transID
                data["chID"] = chID
                data["userID"] = userID
                // canSendMsg is always present, so the call can both grant and remove the right to
                // send.
                data["canSendMsg"] = canSendMsg
                imManager.sendQuery(IQ.Type.set,
                        "set_channel_user_priv",
                        transID,
                        data,
                        60L,
                        0,
                        listener)
                Observable.just(true)
            }
            .subscribe()

}

/**
 * Sends the channel list query and forwards the result to the observer listener.
 */
private fun queryChannelByLastMsgTimeSend(transID: String,
                                          data: MutableMap<String, Any>,
                                          listener: LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse>?,
                                          imManager: LTIMManager): ObservableSource<Boolean> {
    // This is shared by the three filtered query overloads. Their map contents differ, but the
    // query name, IQ type and numeric arguments are the same.
    imManager.sendQuery(IQ.Type.get,
            "list_channels_by_lastmsgtime",
            transID,
            data,
            60L,
            0,
            object : LTCallbackResultListener<LTQueryChannelsByLastMsgTimeResponse> {
                override fun onError(errorInfo: LTErrorInfo) {
                    listener?.onError(errorInfo)
                }

                // This adapter turns the one-shot result callback into the observer listener's
                // onNext then onComplete sequence.
                override fun onResult(result: LTQueryChannelsByLastMsgTimeResponse) {
                    listener?.let {
                        it.onNext(result)
                        it.onComplete()
                    }
                }
            })
    // The request is already handed to sendQuery at this point. The returned true only lets
    // callers use this function inside flatMap.
    return Observable.just(true)
}
