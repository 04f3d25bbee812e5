package com.yahoo.platform.mobile.push.pdu;

import java.io.IOException;

/**
 * Push protocol message received from the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class KeepAliveRsp {

    public static final int DEFAULT_KEEPALIVEINTERVAL = 0;

    public final Integer keepAliveInterval;

    private KeepAliveRsp(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    static KeepAliveRsp decode(ProtoCodec.Reader reader) throws IOException {
        Integer keepAliveInterval = null;
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    keepAliveInterval = reader.readInt();
                    break;
                default:
                    reader.skip();
            }
        }
        return new KeepAliveRsp(keepAliveInterval);
    }
}
