package com.yahoo.platform.mobile.push.pdu;

import java.io.IOException;

/**
 * Push protocol message received from the push server. Field numbers follow the order of the fields here;
 * the schema of the server is not in the project.
 */
public final class RegAppTokenRsp {

    public static final int DEFAULT_RETCODE = 0;

    public final Integer retCode;
    public final String errMsg;
    public final String appToken;

    private RegAppTokenRsp(Integer retCode, String errMsg, String appToken) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.appToken = appToken;
    }

    static RegAppTokenRsp decode(ProtoCodec.Reader reader) throws IOException {
        Integer retCode = null;
        String errMsg = null;
        String appToken = null;
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            switch (tag) {
                case 1:
                    retCode = reader.readInt();
                    break;
                case 2:
                    errMsg = reader.readString();
                    break;
                case 3:
                    appToken = reader.readString();
                    break;
                default:
                    reader.skip();
            }
        }
        return new RegAppTokenRsp(retCode, errMsg, appToken);
    }
}
