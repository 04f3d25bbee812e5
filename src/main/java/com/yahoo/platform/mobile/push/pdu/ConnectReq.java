/*
 * Connect request, built through its Builder. Fields never set on the builder stay null, and
 * writeTo passes them to the writer, which leaves null fields out of the encoded bytes.
 */
package com.yahoo.platform.mobile.push.pdu;

/**
 * Push protocol message sent to the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class ConnectReq extends PushMessage {

    public final String deviceID;
    public final Integer keepAliveInterval;
    public final Integer version;
    public final Integer msgID;

    private ConnectReq(String deviceID, Integer keepAliveInterval, Integer version, Integer msgID) {
        this.deviceID = deviceID;
        this.keepAliveInterval = keepAliveInterval;
        this.version = version;
        this.msgID = msgID;
    }

    /**
     * Fields are written in tag order 1 to 4. For example, keepAliveInterval 300 becomes key 0x10
     * (tag 2, varint) followed by 0xAC 0x02.
     */
    @Override
    void writeTo(ProtoCodec.Writer writer) {
        writer.writeString(1, deviceID);
        writer.writeInt(2, keepAliveInterval);
        writer.writeInt(3, version);
        writer.writeInt(4, msgID);
    }

    public static final class Builder {
        private String deviceID;
        private Integer keepAliveInterval;
        private Integer version;
        private Integer msgID;

        public Builder deviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        /**
         * The int argument is boxed, so once a setter is called its field is always sent, even
         * when the value is 0.
         */
        public Builder keepAliveInterval(int keepAliveInterval) {
            this.keepAliveInterval = keepAliveInterval;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public Builder msgID(int msgID) {
            this.msgID = msgID;
            return this;
        }

        public ConnectReq build() {
            return new ConnectReq(deviceID, keepAliveInterval, version, msgID);
        }
    }
}
