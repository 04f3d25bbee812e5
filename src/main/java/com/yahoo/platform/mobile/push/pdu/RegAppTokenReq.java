/*
 * Holds the four fields of an app token registration request and writes them as protobuf fields 1
 * to 4 when PushMessage.toByteArray calls writeTo. Instances are built only through the nested
 * Builder, and their fields cannot change afterwards.
 */
package com.yahoo.platform.mobile.push.pdu;

/**
 * Push protocol message sent to the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class RegAppTokenReq extends PushMessage {

    public final String appID;
    public final String deviceID;
    public final Integer expire;
    public final Integer version;

    private RegAppTokenReq(String appID, String deviceID, Integer expire, Integer version) {
        this.appID = appID;
        this.deviceID = deviceID;
        this.expire = expire;
        this.version = version;
    }

    @Override
    void writeTo(ProtoCodec.Writer writer) {
        writer.writeString(1, appID);
        writer.writeString(2, deviceID);
        writer.writeInt(3, expire);
        writer.writeInt(4, version);
    }

    /**
     * Each build call copies the current values, so later setter calls do not change a message
     * that was already built.
     */
    public static final class Builder {
        private String appID;
        private String deviceID;
        private Integer expire;
        private Integer version;

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder deviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        /**
         * The int is boxed into the Integer field, so a set value is never null.
         */
        public Builder expire(int expire) {
            this.expire = expire;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public RegAppTokenReq build() {
            return new RegAppTokenReq(appID, deviceID, expire, version);
        }
    }
}
