/*
 * Custom IQ whose child element carries an item attribute and, as escaped text, the JSON of an
 * attached payload. The payload fields are used when the IQ is written, while item, namespace and
 * body are what IQMessageProvider fills from a received element.
 */
package org.pribeno.im;

import androidx.annotation.NonNull;

import org.jivesoftware.smack.packet.IQ;

public class IQMessage extends IQ {
    public static final String QUERY_CHANNEL_LIST = "juiker:iq:listChannels";
    public static final String QUERY_CHANNEL_LIST_BY_LASTMSGTIME = "list_channels_by_lastmsgtime";
    public static final String QUERY_MESSAGE = "juiker:iq:queryMessage";
    public static final String QUERY_PHONENUMBER = "juiker:iq:queryPhoneNumberByUserID";
    public static final String QUERY_USERID = "juiker:iq:queryUserID";
    public static final String QUERY_CHANNEL_PROFILE = "juiker:iq:getChannelProfile";
    public static final String QUERY_CHANNEL_CORP_LIST = "juiker:iq:listCorpChannels";
    public static final String QUERY_CHANNEL_SUBJECT = "juiker:iq:getChannelSubject";
    public static final String QUERY_CHANNEL_MEMBERS = "juiker:iq:listChannelMembers";
    public static final String QUERY_CHANNEL_READTIME = "juiker:iq:listChannelsReadTime";
    public static final String QUERY_CHANNEL_READINFO = "juiker:iq:queryChannelReadInfo";
    public static final String QUERY_USER_PROFILE = "query_user_profile";
    public static final String QUERY_MESSAGE_FEELING_COUNTS = "query_message_feeling_counts";
    public static final String QUERY_MESSAGE_FEELING_USERS = "query_message_feeling_users";
    public static final String QUERY_VOTE_LIST = "query_vote_list";
    public static final String QUERY_VOTE_OPTION = "query_vote_options";
    public static final String QUERY_CHANNEL_USER_ACTIVE_COUNT = "get_channel_user_active_count";
    public static final String QUERY_USER_UNREAD_CHANNELS = "get_user_unread_channels";
    public static final String QUERY_MESSAGE_UNREAD_COUNT = "query_message_unread_count";
    public static final String QUERY_MESSAGE_UNREAD_USERS = "query_message_unread_users";
    public static final String QUERY_MESSAGE_READ_COUNT = "query_message_read_count";
    public static final String QUERY_MESSAGE_READ_USERS = "query_message_read_users";

    public static final String POST_MESSAGE_FEELING = "post_message_feeling";
    public static final String CHANNEL_USER_ACTIVE = "channel_user_active";

    public static final String CHANNEL_USER_PRIV = "set_channel_user_priv";

    private IM20JsonMapping data;
    private IMTempMap dataMap;
    private String item;
    /**
     * Raw inner text of a received child element; it is never written out when serializing.
     */
    private String body;
    private String namespace;

    /**
     * The argument goes to Smack's IQ(String) constructor, which takes the child element name, so
     * it names the element rather than setting the IQ type; no child namespace is set.
     */
    public IQMessage( String type) {
        super(type);
    }

    public String getBody() {
        return body;
    }

    public IM20JsonMapping getData() {
        return data;
    }

    public IMTempMap getDataMap() {
        return dataMap;
    }

    /**
     * Writes item as an attribute, closes the opening tag, then adds the escaped JSON of data, or
     * of dataMap if data is null; with neither, the element has no content. For example, item "r1"
     * with a dataMap holding only type "x" puts {"type":"x"}, escaped, inside the element.
     */
    @Override
    protected @NonNull
    IQChildElementXmlStringBuilder getIQChildElementBuilder(
            @NonNull IQChildElementXmlStringBuilder xml) {
        xml.attribute("item", getItem());
        xml.rightAngleBracket();
        if (null != this.data) {
            xml.escape(this.data.toJson());
        } else if (null != this.dataMap) {
            xml.escape(this.dataMap.toJson());
        }
        return xml;
    }

    public String getItem() {
        return item;
    }

    /**
     * Only the namespace recorded by IQMessageProvider; the namespace written for the child
     * element comes from the IQ constructor, not this field.
     */
    public String getNamespace() {
        return namespace;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setData(IM20JsonMapping data) {
        this.data = data;
    }

    public void setDataMap(IMTempMap dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Sets the value written as the item attribute.
     */
    public void setItem(String rqId) {
        this.item = rqId;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
