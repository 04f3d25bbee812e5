/*
 * Turns wire-format bytes from the push server into one of the five response or indication
 * classes, picked by the class the caller passes in. A single shared instance is reached through
 * getInstance.
 */
package com.yahoo.platform.mobile.push.pdu;

import java.io.IOException;

/** Decodes the push protocol messages the server sends. */
public final class WireSDK {

    private static final WireSDK INSTANCE = new WireSDK();

    private WireSDK() {
    }

    public static WireSDK getInstance() {
        return INSTANCE;
    }

    /** Decodes a message of the given class from its wire-format bytes. */
    public <T> T a(byte[] bytes, Class<T> messageClass) throws IOException {
        ProtoCodec.Reader reader = new ProtoCodec.Reader(bytes);
        Object message;
        if (messageClass == RegDeviceIDRsp.class) {
            message = RegDeviceIDRsp.decode(reader);
        } else if (messageClass == RegAppTokenRsp.class) {
            message = RegAppTokenRsp.decode(reader);
        } else if (messageClass == ConnectRsp.class) {
            message = ConnectRsp.decode(reader);
        } else if (messageClass == KeepAliveRsp.class) {
            message = KeepAliveRsp.decode(reader);
        } else if (messageClass == NotificationInd.class) {
            message = NotificationInd.decode(reader);
        } else {
            throw new IllegalArgumentException("Not a received message: " + messageClass.getName());
        }
        // The cast cannot fail, because the message was decoded by the branch that matched
        // messageClass.
        return messageClass.cast(message);
    }
}
