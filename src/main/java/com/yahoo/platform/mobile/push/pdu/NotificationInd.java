/*
 * Notification pushed by the server, decoded field by field from a ProtoCodec.Reader. The topic
 * and ids arrive as strings, while the content and message id are kept as raw bytes for the caller
 * to interpret.
 */
package com.yahoo.platform.mobile.push.pdu;

import java.io.IOException;

import okio.ByteString;

/**
 * Push protocol message received from the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class NotificationInd {

    /**
     * decode does not apply these defaults; a field missing from the PDU stays null.
     */
    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
    public static final ByteString DEFAULT_MSGID = ByteString.EMPTY;

    public final String appID;
    public final String prodID;
    public final String topicID;
    public final ByteString content;
    public final ByteString msgID;

    private NotificationInd(String appID, String prodID, String topicID, ByteString content, ByteString msgID) {
        this.appID = appID;
        this.prodID = prodID;
        this.topicID = topicID;
        this.content = content;
        this.msgID = msgID;
    }

    static NotificationInd decode(ProtoCodec.Reader reader) throws IOException {
        String appID = null;
        String prodID = null;
        String topicID = null;
        ByteString content = null;
        ByteString msgID = null;
        // Reads until the Reader reports the end of the data. If a tag appears twice, the later
        // value overwrites the earlier one.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    appID = reader.readString();
                    break;
                case 2:
                    prodID = reader.readString();
                    break;
                case 3:
                    topicID = reader.readString();
                    break;
                case 4:
                    // Content is kept as raw bytes rather than text, so its encoding is left to
                    // whoever reads it.
                    content = reader.readBytes();
                    break;
                case 5:
                    msgID = reader.readBytes();
                    break;
                // Unknown tags are skipped by the wire type of the key just read, so newer server
                // fields do not break decoding.
                default:
                    reader.skip();
            }
        }
        return new NotificationInd(appID, prodID, topicID, content, msgID);
    }
}
