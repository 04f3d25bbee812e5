package com.syvatix.sdk.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;

/**
 * The IM commands a message stanza carries, and the developer (brand) ID of the sender. Smack's
 * own message types cannot name these commands, so both travel as attributes of a
 * &lt;juiker xmlns="juiker:im:stanza"/&gt; extension of the stanza.
 */
public enum LTStanzaType {
    send_message,
    broadcast_messages,
    forward_messages,
    recall_messages,
    delete_message,
    delete_channel_messages,
    delete_all_messages,
    mark_read,
    mark_read_all,
    mark_read_news,
    set_messages_attr,
    create_vote,
    cast_vote,
    create_channel,
    dismiss_channel,
    leave_channel,
    invite_member,
    answer_invitation,
    kick_member,
    modify_role,
    set_channel_profile,
    set_channel_pref;

    public static final String ELEMENT = "juiker";
    public static final String NAMESPACE = "juiker:im:stanza";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_DEVELOPER_ID = "developerID";

    /**
     * Marks stanza with the command type (none when null) and the developer ID, replacing an
     * earlier mark.
     */
    public static void mark(Stanza stanza, LTStanzaType type, String developerID) {
        stanza.removeExtension(ELEMENT, NAMESPACE);
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder(ELEMENT, NAMESPACE);
        if (type != null) {
            builder.addAttribute(ATTR_TYPE, type.name());
        }
        if (developerID != null) {
            builder.addAttribute(ATTR_DEVELOPER_ID, developerID);
        }
        stanza.addExtension(builder.build());
    }

    /**
     * The command type the stanza was marked with, or null for an unmarked stanza or an unknown
     * command.
     */
    public static LTStanzaType of(Stanza stanza) {
        ExtensionElement element = stanza.getExtensionElement(ELEMENT, NAMESPACE);
        if (!(element instanceof StandardExtensionElement)) {
            return null;
        }
        String type = ((StandardExtensionElement) element).getAttributeValue(ATTR_TYPE);
        if (type == null) {
            return null;
        }
        for (LTStanzaType value : values()) {
            if (value.name().equals(type)) {
                return value;
            }
        }
        return null;
    }
}
