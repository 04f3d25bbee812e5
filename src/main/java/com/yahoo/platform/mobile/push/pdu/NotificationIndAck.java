package com.yahoo.platform.mobile.push.pdu;

/**
 * Push protocol message sent to the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class NotificationIndAck extends PushMessage {

    private NotificationIndAck() {
    }

    @Override
    void writeTo(ProtoCodec.Writer writer) {
    }

    public static final class Builder {
        public NotificationIndAck build() {
            return new NotificationIndAck();
        }
    }
}
