/*
 * Abstract listener for IM manager events in which every callback has an empty body. A subclass
 * overrides only the events it handles, and the rest are ignored. Apart from onError, each
 * callback receives the user ID as a string plus a typed response object. Which callbacks fire,
 * and on which thread, is decided by the code that holds this listener.
 */
package com.syvatix.sdk.im;

import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse;
import com.syvatix.sdk.im.channels.LTChannelProfileResponse;
import com.syvatix.sdk.im.channels.LTChannelUserProfileResponse;
import com.syvatix.sdk.im.channels.LTCreateChannelResponse;
import com.syvatix.sdk.im.channels.LTCreateNewsChannelResponse;
import com.syvatix.sdk.im.channels.LTDismissChannelResponse;
import com.syvatix.sdk.im.channels.LTInviteMemberResponse;
import com.syvatix.sdk.im.channels.LTJoinChannelResponse;
import com.syvatix.sdk.im.channels.LTKickMemberResponse;
import com.syvatix.sdk.im.channels.LTLeaveChannelResponse;
import com.syvatix.sdk.im.channels.LTMemberRoleResponse;
import com.syvatix.sdk.im.channels.LTSetChannelMemberProfileResponse;
import com.syvatix.sdk.im.message.LTCapabilityResponse;
import com.syvatix.sdk.im.message.LTCastVoteResponse;
import com.syvatix.sdk.im.message.LTCreateVoteResponse;
import com.syvatix.sdk.im.message.LTDeleteAllMessagesResponse;
import com.syvatix.sdk.im.message.LTDeleteChannelMessageResponse;
import com.syvatix.sdk.im.message.LTDeleteMessagesResponse;
import com.syvatix.sdk.im.message.LTMarkReadNewsResponse;
import com.syvatix.sdk.im.message.LTMarkReadResponse;
import com.syvatix.sdk.im.message.LTMeetSignalResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.im.message.LTNewsMessageResponse;
import com.syvatix.sdk.im.message.LTRecallMessagesResponse;
import com.syvatix.sdk.im.message.LTScheduledInDueTimeMessageResponse;
import com.syvatix.sdk.im.message.LTScheduledMessageResponse;
import com.syvatix.sdk.im.message.LTScheduledVoteResponse;
import com.syvatix.sdk.im.message.LTSendMessageResponse;
import com.syvatix.sdk.im.message.LTSetMessageAttrResponse;
import com.syvatix.sdk.im.special.LTPushChannelActiveUserResponse;
import com.syvatix.sdk.im.users.LTModifyUserProfileResponse;
import com.syvatix.sdk.im.users.LTSetUserProfileResponse;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.manager.ManagerListener;

public abstract class LTIMManagerListener extends ManagerListener {
    /**
     * Overrides ManagerListener with an empty body, so connection events do nothing unless a
     * subclass overrides this again.
     */
    @Override
    public void onConnected(String userID) {
    }

    /**
     * Empty override, as with onConnected.
     */
    @Override
    public void onDisconnected(String userID) {
    }

    /**
     * Not an override, and unlike every other callback here it gets no user ID, only the
     * LTErrorInfo.
     */
    public void onError(LTErrorInfo errorInfo) {
    }

    /**
     * The onIncoming callbacks below share the shape of a user ID plus one response object. Each
     * takes its own response class, so a subclass chooses events by which methods it overrides,
     * not by inspecting payload types.
     */
    public void onIncomingMessage(String userID, LTMessageResponse messageResponse) {
    }

    public void onIncomingSendMessage(String userID, LTSendMessageResponse sendMessageResponse) {
    }

    public void onIncomingMarkRead(String userID, LTMarkReadResponse markReadResponse) {
    }

    public void onIncomingMarkReadNews(String userID, LTMarkReadNewsResponse markReadNewsResponse) {
    }

    public void onIncomingDeleteChannelMessage(String userID, LTDeleteChannelMessageResponse deleteMessageResponse) {
    }

    public void onIncomingDeleteMessages(String userID, LTDeleteMessagesResponse deleteMessagesResponse) {
    }

    public void onIncomingDeleteAllMessages(String userID, LTDeleteAllMessagesResponse deleteAllMessagesResponse) {
    }

    public void onIncomingRecallMessage(String userID, LTRecallMessagesResponse recallMessagesResponse) {
    }

    /**
     * This and onIncomingScheduledInDueTimeMessage take different response classes, so a subclass
     * that wants both must override both.
     */
    public void onIncomingScheduledMessage(String userID, LTScheduledMessageResponse scheduledMessageResponse) {
    }

    public void onIncomingScheduledInDueTimeMessage(String userID, LTScheduledInDueTimeMessageResponse scheduledInDueTimeMessageResponse) {
    }

    public void onIncomingModifyUserProfile(String userID, LTModifyUserProfileResponse modifyUserProfileResponse) {
    }

    public void onIncomingPushChannelActiveUser(String userID, LTPushChannelActiveUserResponse response) {
    }

    public void onIncomingSetUserProfile(String userID, LTSetUserProfileResponse setUserProfileResponse) {
    }

    public void onIncomingChannelProfile(String userID, LTChannelProfileResponse channelProfileResponse) {
    }

    public void onIncomingSetChannelMemberProfile(String userID, LTSetChannelMemberProfileResponse setChannelMemberProfileResponse) {
    }


    public void onIncomingChannelUserProfile(String userID, LTChannelUserProfileResponse channelUserProfileResponse) {
    }

    /**
     * This and onIncomingCreateCorpNewsChannel take the same LTCreateNewsChannelResponse type, so
     * only the method called tells the two cases apart.
     */
    public void onIncomingCreatePublicNewsChannel(String userID, LTCreateNewsChannelResponse createNewsChannelResponse) {
    }

    public void onIncomingCreateCorpNewsChannel(String userID, LTCreateNewsChannelResponse createNewsChannelResponse) {
    }

    public void onIncomingNewsMessage(String userID, LTNewsMessageResponse newsMessageResponse) {
    }

    public void onIncomingCreateChannel(String userID, LTCreateChannelResponse createChannelResponse) {
    }

    public void onIncomingDismissChannel(String userID, LTDismissChannelResponse dismissChannelResponse) {
    }

    public void onIncomingJoinChannel(String userID, LTJoinChannelResponse joinChannelResponse) {
    }

    public void onIncomingLeaveChannel(String userID, LTLeaveChannelResponse leaveChannelResponse) {
    }

    public void onIncomingInviteMember(String userID, LTInviteMemberResponse inviteMemberResponse) {
    }

    public void onIncomingKickMember(String userID, LTKickMemberResponse kickMemberResponse) {
    }

    public void onIncomingMemberRole(String userID, LTMemberRoleResponse memberRoleResponse) {
    }

    public void onIncomingChannelPreference(String userID, LTChannelPreferenceResponse channelPreferenceResponse) {
    }

    public void onIncomingSetAttrMessage(String userID, LTSetMessageAttrResponse setMessageAttrResponse) {
    }

    /**
     * Vote creation and vote casting arrive on separate methods with separate response types.
     */
    public void onIncomingCreateVoteMessage(String userID, LTCreateVoteResponse createVoteResponse) {
    }

    public void onIncomingCastVoteMessage(String userID, LTCastVoteResponse castVoteResponse) {
    }

    public void onIncomingMeetSignal(String userID, LTMeetSignalResponse meetSignalResponse) {
    }

    public void onIncomingCapabilityMessage(String userID, LTCapabilityResponse capabilityResponse) {
    }

    public void onIncomingScheduledVoteResponse(String userID, LTScheduledVoteResponse scheduledVoteResponse) {
    }
}
