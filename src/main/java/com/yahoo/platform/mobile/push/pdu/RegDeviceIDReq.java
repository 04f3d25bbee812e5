package com.yahoo.platform.mobile.push.pdu;

/**
 * Push protocol message sent to the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class RegDeviceIDReq extends PushMessage {

    public final Integer version;

    private RegDeviceIDReq(Integer version) {
        this.version = version;
    }

    @Override
    void writeTo(ProtoCodec.Writer writer) {
        writer.writeInt(1, version);
    }

    public static final class Builder {
        private Integer version;

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public RegDeviceIDReq build() {
            return new RegDeviceIDReq(version);
        }
    }
}
