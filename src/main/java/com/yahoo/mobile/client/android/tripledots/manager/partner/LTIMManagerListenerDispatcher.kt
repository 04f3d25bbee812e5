/*
 * Passes every event of the partner's IM manager on to one JuikerReceiver, so that the receiver is
 * the only place that handles connection state and incoming channel activity. Each overridden
 * callback hands over its user id and response object as it gets them, nulls included, and does
 * nothing else. The two notify methods are not overrides, so the partner's listener base class
 * does not call them; code that holds the dispatcher calls them to send connect failures and
 * resets to the same receiver.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.LTIMManagerListener
import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse
import com.syvatix.sdk.im.channels.LTInviteMemberResponse
import com.syvatix.sdk.im.channels.LTJoinChannelResponse
import com.syvatix.sdk.im.channels.LTKickMemberResponse
import com.syvatix.sdk.im.channels.LTLeaveChannelResponse
import com.syvatix.sdk.im.message.LTMarkReadResponse
import com.syvatix.sdk.im.message.LTMessageResponse
import com.syvatix.sdk.im.message.LTRecallMessagesResponse
import com.syvatix.sdk.listener.LTErrorInfo

/**
 * The listener set on the partner's IM manager: it hands the manager's events to [receiver], and
 * the connection's own failures and resets too.
 */
internal class LTIMManagerListenerDispatcher(
    private val receiver: JuikerReceiver
) : LTIMManagerListener() {

    /**
     * The user id comes as the partner gives it and may be null.
     */
    override fun onConnected(userID: String?) = receiver.onConnected(userID)

    override fun onDisconnected(userID: String?) = receiver.onDisconnected(userID)

    /**
     * This is a different receiver method from onConnectionFailed, so the receiver can tell errors
     * raised by the manager from a failed connect.
     */
    override fun onError(errorInfo: LTErrorInfo) = receiver.onError(errorInfo)

    /**
     * Each incoming event type goes one to one to the receiver method with the same name.
     */
    override fun onIncomingMessage(userID: String?, messageResponse: LTMessageResponse) =
        receiver.onIncomingMessage(userID, messageResponse)

    override fun onIncomingRecallMessage(userID: String?, recallMessagesResponse: LTRecallMessagesResponse) =
        receiver.onIncomingRecallMessage(userID, recallMessagesResponse)

    override fun onIncomingMarkRead(userID: String?, markReadResponse: LTMarkReadResponse) =
        receiver.onIncomingMarkRead(userID, markReadResponse)

    override fun onIncomingInviteMember(userID: String?, inviteMemberResponse: LTInviteMemberResponse) =
        receiver.onIncomingInviteMember(userID, inviteMemberResponse)

    override fun onIncomingJoinChannel(userID: String?, joinChannelResponse: LTJoinChannelResponse) =
        receiver.onIncomingJoinChannel(userID, joinChannelResponse)

    override fun onIncomingLeaveChannel(userID: String?, leaveChannelResponse: LTLeaveChannelResponse) =
        receiver.onIncomingLeaveChannel(userID, leaveChannelResponse)

    override fun onIncomingKickMember(userID: String?, kickMemberResponse: LTKickMemberResponse) =
        receiver.onIncomingKickMember(userID, kickMemberResponse)

    override fun onIncomingChannelPreference(userID: String?, channelPreferenceResponse: LTChannelPreferenceResponse) =
        receiver.onIncomingChannelPreference(userID, channelPreferenceResponse)

    /**
     * Connecting failed with [errorInfo].
     */
    fun notifyDisconnect(errorInfo: LTErrorInfo) {
        // This is called directly rather than by the partner SDK, and it reaches
        // onConnectionFailed instead of onError.
        receiver.onConnectionFailed(errorInfo)
    }

    /**
     * The connection was reset, with the partner's code and message when it gave them.
     */
    fun notifyReset(reset: Pair<Int, String>?) {
        // This is null when the reset came without the partner's code and message.
        receiver.onConnectionReset(reset)
    }
}
