/*
 * Holds a parsed IQ result whose item attribute names the server command and whose body is JSON
 * text, and turns it into typed response objects. toQueryResult(listener) first reads the body as
 * an LTIMErrorResponse. If the error description is empty, it picks a response class from the item
 * name and decodes most replies through toQueryResult(Class), while message and vote lists go
 * through their own methods; the result then goes to the listener's onResult. Otherwise it builds
 * an LTErrorInfo and calls onError. Every body read goes through getBody, which first strips the
 * brand prefix, and the typed results take their transaction ID from the stanza ID.
 */
package com.syvatix.sdk.im.packet;

import com.syvatix.sdk.im.LTIMErrorResponse;
import com.syvatix.sdk.im.message.IncomingMessageHandler;
import com.syvatix.sdk.im.message.LTCreateVoteResponse;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.im.queries.LTIQResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelMembersResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelReadInfoResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsReadTimeResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageAttrResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadCountResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadUsersResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageResponse;
import com.syvatix.sdk.im.queries.LTQueryPlusMenuListResponse;
import com.syvatix.sdk.im.queries.LTQueryUnreadChannelsResponse;
import com.syvatix.sdk.im.queries.LTQueryUserDataResponse;
import com.syvatix.sdk.im.queries.LTQueryUserDeviceNotifyResponse;
import com.syvatix.sdk.im.queries.LTQueryUserProfileResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteOptionResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteResponse;
import com.syvatix.sdk.im.special.IDPrefixConverterKt;
import com.syvatix.sdk.im.special.LTQueryChannelsByLastMsgTimeResponse;
import com.syvatix.sdk.im.special.LTQueryMessageFeelingResponse;
import com.syvatix.sdk.im.special.LTQueryMessageFeelingUsersResponse;
import com.syvatix.sdk.im.special.LTSendUserBehaviorResponse;
import com.syvatix.sdk.im.special.LTSetChannelUserPrivilegeResponse;
import com.syvatix.sdk.im.users.LTDownloadPlusMenuResponse;
import com.syvatix.sdk.im.users.LTUserDeviceMuteResponse;
import com.syvatix.sdk.im.users.LTUserDeviceNotifyPreviewResponse;
import com.syvatix.sdk.im.users.LTUserDeviceNotifySoundResponse;
import com.syvatix.sdk.im.users.LTUserPushTokenResponse;
import com.syvatix.sdk.im.video.LTCheckMeetPasswordResponse;
import com.syvatix.sdk.im.video.LTCreateMeetRoomResponse;
import com.syvatix.sdk.im.video.LTQueryMeetRoomInfoResponse;
import com.syvatix.sdk.im.video.LTSetMeetSignalResponse;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.util.XmppStringUtils;

public class QueryPacketResponse extends IQ {

    /**
     * Command name taken from the item attribute. toQueryResult(listener) needs it non-null
     * because it calls replace on it.
     */
    private String item;
    /**
     * Raw body text as stored by setBody. Reading it through getBody gives the form with the brand
     * prefix stripped.
     */
    private String body;
    private String toUserID;
    private String transID;

    /**
     * The namespace is built from the element name, so element "result" gives namespace
     * "jabber:iq:result".
     */
    protected QueryPacketResponse(String element) {
        super(element, "jabber:iq:" + element);
    }

    /**
     * Converts each raw message map in array order through IncomingMessageHandler, passing the
     * given ID as the channel ID. An empty array gives an empty list.
     */
    private List<LTMessageResponse> parseMessagesType(String chID, List<Map<String, Object>> array) throws IOException {
        List<LTMessageResponse> list = new ArrayList<>();

        for (Map<String, Object> map : array) {
            LTMessageResponse msg = IncomingMessageHandler.parseMessagesType(chID, map);

            list.add(msg);
        }

        return list;
    }

    /**
     * Maps each vote map onto LTCreateVoteResponse with Jackson's convertValue and keeps the array
     * order.
     */
    private List<LTCreateVoteResponse> parseVoteMessages(List<Map<String, Object>> array) throws IOException {
        List<LTCreateVoteResponse> list = new ArrayList<>();

        for (Map<String, Object> map : array) {
            LTCreateVoteResponse vote = DataObjectMapper.getInstance().convertValue(map, LTCreateVoteResponse.class);
            list.add(vote);
        }

        return list;
    }

    public String getBody() {
        // All the parsing methods below use this stripped form, not the stored field.
        return IDPrefixConverterKt.clearBrandPrefix(this.body);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder buf) {
        // Writes the response back out in the same shape the request uses: the item attribute,
        // then the escaped body.
        buf.attribute("item", getItem());
        buf.rightAngleBracket();

        if (getBody() != null) {
            buf.escape(getBody());
        }

        return buf;
    }

    /**
     * Decodes the body as a generic map and copies only values whose runtime types match: markTS
     * must be a Long, chID a String and count an Integer. A value of any other type is skipped
     * without error, so the field keeps its default.
     */
    public LTQueryMessageResponse toQueryMessageResult() throws IOException {
        LTQueryMessageResponse result = new LTQueryMessageResponse();
        result.setTransID(getStanzaId());

        // Takes the local part of the recipient JID and passes it to parseMessagesType as its
        // channel ID argument. For example, "user1@host/res" gives "user1". getTo must not be null
        // here.
        String toUserID = XmppStringUtils.parseLocalpart(getTo().toString());

        // A body that is not valid JSON raises IOException to the caller.
        Map<String, Object> map = DataObjectMapper.getInstance().readValue(getBody(), Map.class);

        if (map.get("markTS") != null && map.get("markTS") instanceof Long) {
            result.setMarkTS((Long) map.get("markTS"));
        }

        if (map.get("chID") != null && map.get("chID") instanceof String) {
            result.setChID((String) map.get("chID"));
        }
        if (map.get("count") != null && (map.get("count") instanceof Integer)) {
            result.setCount((Integer) map.get("count"));
        }
        if (map.get("messages") != null) {
            // The cast is unchecked, so a messages value that is not a list of maps fails with
            // ClassCastException while the list is being iterated.
            result.setMessages(parseMessagesType(toUserID, (List<Map<String, Object>>) map.get("messages")));
        }

        return result;
    }

    /**
     * Returns the same listener it was given, which may be null, after passing it either a result
     * or an error.
     */
    public <T extends LTIQResponse> LTCallbackResultListener<T> toQueryResult(LTCallbackResultListener<T> ltCallbackResultListener) throws IOException {
        // Colons become underscores before matching, so the item "juiker:iq:queryMessage" matches
        // "juiker_iq_queryMessage".
        String item = this.item.replace(":", "_");

        // The body is parsed twice. This first pass reads it as an error envelope, and when
        // StringsKt.isNullOrEmpty accepts the error description, the reply is treated as a
        // success.
        LTIMErrorResponse errorResponse = DataObjectMapper.getInstance().readValue(getBody(), LTIMErrorResponse.class);

        if (StringsKt.isNullOrEmpty(errorResponse.getErrorDescript())) {
            // Fallback for any item not listed below, so unknown commands still reach the
            // listener. This generic object never has setTransID called on it.
            LTIQResponse result = DataObjectMapper.getInstance().readValue(getBody(), LTIQResponse.class);

            // Items are matched by exact string. Several commands share a class:
            // query_message_unread_users decodes as LTQueryMessageReadUsersResponse, and both
            // post_message_feeling and query_message_feeling_counts decode as
            // LTQueryMessageFeelingResponse.
            if (item.equals("juiker_iq_queryMessage") || item.equals("query_scheduled_messages")) {
                result = toQueryMessageResult();
            } else if (item.equals("query_vote_list")) {
                result = toQueryVoteResult();
            } else if (item.equals("query_vote_options")) {
                result = toQueryResult(LTQueryVoteOptionResponse.class);
            } else if (item.equals("juiker_iq_queryChannelReadInfo")) {
                result = toQueryResult(LTQueryChannelReadInfoResponse.class);
            } else if (item.equals("juiker_iq_listChannelsReadTime")) {
                result = toQueryResult(LTQueryChannelsReadTimeResponse.class);
            } else if (item.equals("juiker_iq_listChannels") || item.equals("juiker_iq_listCorpChannels")) {
                result = toQueryResult(LTQueryChannelsResponse.class);
            } else if (item.equals("get_user_unread_channels")) {
                result = toQueryResult(LTQueryUnreadChannelsResponse.class);
            } else if (item.equals("query_message_read_users")) {
                result = toQueryResult(LTQueryMessageReadUsersResponse.class);
            } else if (item.equals("juiker_iq_queryUserID") || item.equals("juiker_iq_queryPhoneNumberByUserID")) {
                result = toQueryResult(LTQueryUserDataResponse.class);
            } else if (item.equals("get_device_notify")) {
                result = toQueryResult(LTQueryUserDeviceNotifyResponse.class);
            } else if (item.equals("query_message_read_count")) {
                result = toQueryResult(LTQueryMessageReadCountResponse.class);
            } else if (item.equals("juiker_iq_listChannelMembers")) {
                result = toQueryResult(LTQueryChannelMembersResponse.class);
            } else if (item.equals("query_user_profile")) {
                result = toQueryResult(LTQueryUserProfileResponse.class);
            } else if (item.equals("query_conf_room")) {
                result = toQueryResult(LTQueryMeetRoomInfoResponse.class);
            } else if (item.equals("start_conf_room")) {
                result = toQueryResult(LTCreateMeetRoomResponse.class);
            } else if (item.equals("check_conf_room_password")) {
                result = toQueryResult(LTCheckMeetPasswordResponse.class);
            } else if (item.equals("set_conf_room_signal")) {
                result = toQueryResult(LTSetMeetSignalResponse.class);
            } else if (item.equals("set_device_push_token")) {
                result = toQueryResult(LTUserPushTokenResponse.class);
            } else if (item.equals("set_device_mute")) {
                result = toQueryResult(LTUserDeviceMuteResponse.class);
            } else if (item.equals("set_device_notify_sound")) {
                result = toQueryResult(LTUserDeviceNotifySoundResponse.class);
            } else if (item.equals("set_device_notify_preview")) {
                result = toQueryResult(LTUserDeviceNotifyPreviewResponse.class);
            } else if (item.equals("download_plus_menu")) {
                result = toQueryResult(LTDownloadPlusMenuResponse.class);
            } else if (item.equals("query_plus_menu_list")) {
                result = toQueryResult(LTQueryPlusMenuListResponse.class);
            } else if (item.equals("query_messages_attr")) {
                result = toQueryResult(LTQueryMessageAttrResponse.class);
            } else if (item.equals("list_channels_by_lastmsgtime")) {
                result = toQueryResult(LTQueryChannelsByLastMsgTimeResponse.class);
            } else if (item.equals("channel_user_active")) {
                result = toQueryResult(LTSendUserBehaviorResponse.class);
            } else if (item.equals("set_channel_user_priv")) {
                result = toQueryResult(LTSetChannelUserPrivilegeResponse.class);
            } else if (item.equals("query_message_unread_users")) {
                result = toQueryResult(LTQueryMessageReadUsersResponse.class);
            } else if (item.equals("post_message_feeling")) {
                result = toQueryResult(LTQueryMessageFeelingResponse.class);
            } else if (item.equals("query_message_feeling_users")) {
                result = toQueryResult(LTQueryMessageFeelingUsersResponse.class);
            } else if (item.equals("query_message_feeling_counts")) {
                result = toQueryResult(LTQueryMessageFeelingResponse.class);
            }

            // The raw cast lets the LTIQResponse reach a listener typed for T. If the chosen class
            // is not a T, the mismatch shows up only where the listener uses the value.
            if (ltCallbackResultListener != null) {
                ((LTCallbackResultListener) ltCallbackResultListener).onResult(result);
            }
        } else {
            // Wraps the server's return code and description under the RESPONSE_ERROR code.
            LTErrorInfo errorEvent = new LTErrorInfo(LTErrorInfo.ErrorCode.RESPONSE_ERROR, errorResponse.getReturnCode(), errorResponse.getErrorDescript());
            if (ltCallbackResultListener != null) {
                ltCallbackResultListener.onError(errorEvent);
            }
        }

        return ltCallbackResultListener;
    }

    /**
     * Works like toQueryMessageResult, with the same type checks on markTS, chID and count, but
     * converts the votes list with parseVoteMessages instead of messages.
     */
    public LTQueryVoteResponse toQueryVoteResult() throws IOException {
        LTQueryVoteResponse result = new LTQueryVoteResponse();
        result.setTransID(getStanzaId());

        XmppStringUtils.parseLocalpart(getTo().toString());
        Map<String, Object> map = DataObjectMapper.getInstance().readValue(getBody(), Map.class);

        if (map.get("markTS") != null && map.get("markTS") instanceof Long) {
            result.setMarkTS((Long) map.get("markTS"));
        }

        if (map.get("chID") != null && map.get("chID") instanceof String) {
            result.setChID((String) map.get("chID"));
        }
        if (map.get("count") != null && (map.get("count") instanceof Integer)) {
            result.setCount((Integer) map.get("count"));
        }
        if (map.get("votes") != null) {
            // Unchecked cast, as with messages: a votes value that is not a list of maps fails
            // with ClassCastException during conversion.
            result.setVotes(parseVoteMessages((List<Map<String, Object>>) map.get("votes")));
        }

        return result;
    }

    /**
     * Decodes the stripped body straight into the requested class and sets its transaction ID from
     * this stanza's ID. A JSON error propagates as IOException.
     */
    public <T extends LTIQResponse> T toQueryResult(Class<T> clazz) throws IOException {
        T result = DataObjectMapper.getInstance().readValue(getBody(), clazz);

        result.setTransID(getStanzaId());

        return result;
    }

    public String getItem() {
        return item;
    }

    public String getToUserID() {
        return toUserID;
    }

    public String getTransID() {
        return transID;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }
}
