package com.yahoo.platform.mobile.push.pdu;

/**
 * Push protocol message sent to the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class KeepAliveReq extends PushMessage {

    public final Integer keepAliveInterval;

    private KeepAliveReq(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    @Override
    void writeTo(ProtoCodec.Writer writer) {
        writer.writeInt(1, keepAliveInterval);
    }

    public static final class Builder {
        private Integer keepAliveInterval;

        public Builder keepAliveInterval(int keepAliveInterval) {
            this.keepAliveInterval = keepAliveInterval;
            return this;
        }

        public KeepAliveReq build() {
            return new KeepAliveReq(keepAliveInterval);
        }
    }
}
