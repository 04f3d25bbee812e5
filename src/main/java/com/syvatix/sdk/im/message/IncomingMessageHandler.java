/*
 * Dispatches server-pushed XMPP messages and parses entries of query replies. handleStanza reads
 * the JSON body, after clearBrandPrefix, only to learn msgType. It then has convert build the
 * typed response for that type and run it through ExtInfoParser before calling the matching
 * LTIMManagerListener method with the receiving user's ID. parseMessagesType does the same job for
 * a map taken from a query reply, choosing between just two response classes. Both methods are
 * static and keep no state; TAG only labels log lines.
 */
package com.syvatix.sdk.im.message;

import com.syvatix.sdk.im.LTIMErrorResponse;
import com.syvatix.sdk.im.LTIMManagerListener;
import com.syvatix.sdk.im.LTIMResponse;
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
import com.syvatix.sdk.im.special.IDPrefixConverterKt;
import com.syvatix.sdk.im.special.LTPushChannelActiveUserResponse;
import com.syvatix.sdk.im.users.LTModifyUserProfileResponse;
import com.syvatix.sdk.im.users.LTSetUserProfileResponse;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jxmpp.util.XmppStringUtils;

/**
 * Turns messages pushed by the server into responses and hands each to the listener method for
 * its msgType. Messages of a type with no method of their own arrive as onIncomingMessage.
 */
public class IncomingMessageHandler {
    private static final String TAG = IncomingMessageHandler.class.getSimpleName();

    /**
     * userID given to the listener is the receiving user, the local part of the message's "to".
     * A body that cannot be parsed is reported through onError.
     */
    public static void handleStanza(LTIMManagerListener listener, Message message) {
        // A null listener or message, or a null or empty body, is dropped with no callback and no
        // error.
        if (listener == null || message == null || StringsKt.isNullOrEmpty(message.getBody())) {
            return;
        }

        // For a "to" of u1@host/res the local part is u1; a message without a "to" is still
        // dispatched, with userID null.
        String userID = message.getTo() != null ? XmppStringUtils.parseLocalpart(message.getTo().toString()) : null;

        try {
            // Only msgType from this parse is used. The body is parsed again as the concrete class
            // inside convert, so a bad body may fail here or there, and either failure lands in
            // the catch below.
            LTIMErrorResponse header = DataObjectMapper.getInstance()
                    .readValue(IDPrefixConverterKt.clearBrandPrefix(message.getBody()), LTIMErrorResponse.class);
            // A body without msgType is treated as UNKNOWN, which reaches the default branch and
            // onIncomingMessage.
            LTMessageType msgType = header.getMsgType() != null ? header.getMsgType() : LTMessageType.UNKNOWN;

            switch (msgType) {
                case TYPE_CAPABILITY:
                    listener.onIncomingCapabilityMessage(userID, convert(message, LTCapabilityResponse.class));
                    break;
                case TYPE_MARK_READ:
                    listener.onIncomingMarkRead(userID, convert(message, LTMarkReadResponse.class));
                    break;
                case TYPE_MARK_READ_NEWS:
                    listener.onIncomingMarkReadNews(userID, convert(message, LTMarkReadNewsResponse.class));
                    break;
                case TYPE_DELETE_MESSAGE:
                    listener.onIncomingDeleteMessages(userID, convert(message, LTDeleteMessagesResponse.class));
                    break;
                case TYPE_DELETE_CHANNEL_MESSAGE:
                    listener.onIncomingDeleteChannelMessage(userID, convert(message, LTDeleteChannelMessageResponse.class));
                    break;
                case TYPE_RECALL_MESSAGE:
                    listener.onIncomingRecallMessage(userID, convert(message, LTRecallMessagesResponse.class));
                    break;
                case TYPE_SCHEDULE_MSG:
                    listener.onIncomingScheduledMessage(userID, convert(message, LTScheduledMessageResponse.class));
                    break;
                case TYPE_SCHEDULE_MSG_IN_DUE_TIME:
                    listener.onIncomingScheduledInDueTimeMessage(userID, convert(message, LTScheduledInDueTimeMessageResponse.class));
                    break;
                case TYPE_SCHEDULE_VOTE:
                    listener.onIncomingScheduledVoteResponse(userID, convert(message, LTScheduledVoteResponse.class));
                    break;
                // All eight vote content types share LTCreateVoteResponse and
                // onIncomingCreateVoteMessage, the same grouping that parseMessagesType uses.
                case TYPE_VOTE_TEXT:
                case TYPE_VOTE_STICKER:
                case TYPE_VOTE_IMAGE:
                case TYPE_VOTE_VIDEO:
                case TYPE_VOTE_VOICE:
                case TYPE_VOTE_CONTACT:
                case TYPE_VOTE_LOCATION:
                case TYPE_VOTE_DOCUMENT:
                    listener.onIncomingCreateVoteMessage(userID, convert(message, LTCreateVoteResponse.class));
                    break;
                case TYPE_VOTE_CAST:
                    listener.onIncomingCastVoteMessage(userID, convert(message, LTCastVoteResponse.class));
                    break;
                case TYPE_MODIFY_USER_PROFILES:
                    listener.onIncomingModifyUserProfile(userID, convert(message, LTModifyUserProfileResponse.class));
                    break;
                case TYPE_SET_USER_PROFILE:
                    listener.onIncomingSetUserProfile(userID, convert(message, LTSetUserProfileResponse.class));
                    break;
                case TYPE_PUSH_CHANNEL_ACTIVE_USER:
                    listener.onIncomingPushChannelActiveUser(userID, convert(message, LTPushChannelActiveUserResponse.class));
                    break;
                // These three types all reach onIncomingChannelProfile as
                // LTChannelProfileResponse, so a listener that must tell them apart has to inspect
                // the response it receives.
                case TYPE_SET_CHANNEL_PROFILE:
                case TYPE_MODIFY_CHANNEL_SUBJECT:
                case TYPE_MODIFY_CHANNEL_PROFILE_ID:
                    listener.onIncomingChannelProfile(userID, convert(message, LTChannelProfileResponse.class));
                    break;
                case TYPE_SET_CHANNEL_USER_PROFILE:
                    listener.onIncomingChannelUserProfile(userID, convert(message, LTChannelUserProfileResponse.class));
                    break;
                case TYPE_SET_CHANNEL_PREF:
                    listener.onIncomingChannelPreference(userID, convert(message, LTChannelPreferenceResponse.class));
                    break;
                // Public and corp news channels parse to the same LTCreateNewsChannelResponse but
                // go to separate listener methods, so the case label here, not the class, decides
                // which one is called.
                case TYPE_CREATE_PUBLIC_NEWS_CHANNEL:
                    listener.onIncomingCreatePublicNewsChannel(userID, convert(message, LTCreateNewsChannelResponse.class));
                    break;
                case TYPE_CREATE_CORP_NEWS_CHANNEL:
                    listener.onIncomingCreateCorpNewsChannel(userID, convert(message, LTCreateNewsChannelResponse.class));
                    break;
                // Both news message kinds reach one method with one response class.
                case TYPE_CREATE_PUBLIC_NEWS_MESSAGE:
                case TYPE_CREATE_CORP_NEWS_MESSAGE:
                    listener.onIncomingNewsMessage(userID, convert(message, LTNewsMessageResponse.class));
                    break;
                // The current and the old create-channel types are handled alike.
                case TYPE_CREATE_CHANNEL:
                case TYPE_CREATE_CHANNEL_OLD:
                    listener.onIncomingCreateChannel(userID, convert(message, LTCreateChannelResponse.class));
                    break;
                case TYPE_DISMISS_CHANNEL:
                    listener.onIncomingDismissChannel(userID, convert(message, LTDismissChannelResponse.class));
                    break;
                // An answered invitation is reported to the listener as a join.
                case TYPE_ANSWER_INVITATION:
                    listener.onIncomingJoinChannel(userID, convert(message, LTJoinChannelResponse.class));
                    break;
                case TYPE_LEAVE_CHANNEL:
                    listener.onIncomingLeaveChannel(userID, convert(message, LTLeaveChannelResponse.class));
                    break;
                case TYPE_INVITE_MEMBER:
                    listener.onIncomingInviteMember(userID, convert(message, LTInviteMemberResponse.class));
                    break;
                case TYPE_KICK_MEMBERS:
                    listener.onIncomingKickMember(userID, convert(message, LTKickMemberResponse.class));
                    break;
                // Both role-change types reach onIncomingMemberRole.
                case TYPE_MODIFY_MEMBER_ROLE_ID:
                case TYPE_MODIFY_MEMBER_ROLE_ID_V2:
                    listener.onIncomingMemberRole(userID, convert(message, LTMemberRoleResponse.class));
                    break;
                // All six meeting signals go to onIncomingMeetSignal as LTMeetSignalResponse.
                case TYPE_MEET_INCOMING:
                case TYPE_REJECT_MEET:
                case TYPE_ANSWER_MEET:
                case TYPE_MEET_BUSY:
                case TYPE_MEET_TIMEOUT:
                case TYPE_MEET_IGNORE:
                    listener.onIncomingMeetSignal(userID, convert(message, LTMeetSignalResponse.class));
                    break;
                // Any type not listed above, UNKNOWN included, falls back to the generic response
                // and onIncomingMessage rather than being dropped.
                default:
                    listener.onIncomingMessage(userID, convert(message, LTMessageResponse.class));
                    break;
            }
        } catch (IOException e) {
            // Parse failures from either step are logged and passed to the listener as an IM
            // error. Exceptions other than IOException, such as runtime errors thrown by a
            // listener method, are not caught here.
            LTLog.e(TAG, "handleStanza " + e);
            listener.onError(LTErrorInfo.getIMException(e));
        }
    }

    /**
     * One message of a query reply. Vote messages become LTCreateVoteResponse, the rest
     * LTMessageResponse; an entry without a channel gets chID.
     */
    public static LTMessageResponse parseMessagesType(String chID, Map<String, Object> map) throws IOException {
        // Only an Integer value is mapped through LTMessageType.create. A missing msgType, or one
        // held as another type such as Long or String, gives UNKNOWN and so the plain
        // LTMessageResponse.
        LTMessageType msgType = map.get("msgType") instanceof Integer
                ? LTMessageType.create((Integer) map.get("msgType")) : LTMessageType.UNKNOWN;

        Class<? extends LTMessageResponse> msgClass;
        switch (msgType) {
            case TYPE_VOTE_TEXT:
            case TYPE_VOTE_STICKER:
            case TYPE_VOTE_IMAGE:
            case TYPE_VOTE_VIDEO:
            case TYPE_VOTE_VOICE:
            case TYPE_VOTE_CONTACT:
            case TYPE_VOTE_LOCATION:
            case TYPE_VOTE_DOCUMENT:
                msgClass = LTCreateVoteResponse.class;
                break;
            default:
                msgClass = LTMessageResponse.class;
                break;
        }

        // The map is written back to JSON and read as the chosen class, so DataObjectMapper's
        // usual mapping fills it. A map that cannot be written or read throws IOException to the
        // caller.
        String json = DataObjectMapper.getInstance().writeValueAsString(map);
        LTMessageResponse response = DataObjectMapper.getInstance().readValue(json, msgClass);
        // The entry's own chID wins; the argument fills it only when that chID is null or empty.
        // For example, an entry without chID read for channel C1 gets C1.
        if (StringsKt.isNullOrEmpty(response.getChID())) {
            response.setChID(chID);
        }
        return ExtInfoParser.getInstance().formatExtInfoData(response);
    }

    private static <T extends LTIMResponse> T convert(Message message, Class<T> msgClass) throws IOException {
        // Shared by every handleStanza branch: the message is converted to msgClass and then
        // post-processed by ExtInfoParser. An IOException from either step propagates to
        // handleStanza's catch.
        return ExtInfoParser.getInstance().formatExtInfoData(LTIMResponse.convertToMessageResponse(message, msgClass));
    }
}
