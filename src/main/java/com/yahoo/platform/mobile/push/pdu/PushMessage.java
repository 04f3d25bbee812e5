package com.yahoo.platform.mobile.push.pdu;

/** A push protocol message: its fields in the protobuf wire format. */
public abstract class PushMessage {

    abstract void writeTo(ProtoCodec.Writer writer);

    public byte[] toByteArray() {
        ProtoCodec.Writer writer = new ProtoCodec.Writer();
        writeTo(writer);
        return writer.toByteArray();
    }

    public int getSerializedSize() {
        return toByteArray().length;
    }
}
