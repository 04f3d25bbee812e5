package com.yahoo.platform.mobile.push.pdu;

import java.io.IOException;

/**
 * Push protocol message received from the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class ConnectRsp {

    public static final int DEFAULT_RETCODE = 0;
    public static final int DEFAULT_MSGWINDOW = 0;

    public final Integer retcode;
    public final Integer msgWindow;

    private ConnectRsp(Integer retcode, Integer msgWindow) {
        this.retcode = retcode;
        this.msgWindow = msgWindow;
    }

    static ConnectRsp decode(ProtoCodec.Reader reader) throws IOException {
        Integer retcode = null;
        Integer msgWindow = null;
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    retcode = reader.readInt();
                    break;
                case 2:
                    msgWindow = reader.readInt();
                    break;
                default:
                    reader.skip();
            }
        }
        return new ConnectRsp(retcode, msgWindow);
    }
}
