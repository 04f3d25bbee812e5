/*
 * Smack Message that can carry a structured payload and, when no body exists for the requested
 * language, fills the body from that payload's JSON before looking it up again.
 */
package org.pribeno.im;

import org.jivesoftware.smack.packet.Message;

public class IMMessage extends Message {
    public static final String TAG = "IMMessage";

    private IM20JsonMapping data;
    private IMTempMap dataMap;

    public IM20JsonMapping getData() {
        return data;
    }

    public IMTempMap getDataMap() {
        return dataMap;
    }

    @Override
    public Message.Body getMessageBody(String body) {
        if(null == super.getMessageBody(body)) {
            // data takes precedence over dataMap; with neither, the lookup result stays null.
            if(null != this.data) {
                this.setBody(this.data.toJson());
            }else if(null != this.dataMap) {
                this.setBody(this.dataMap.toJson());
            }
        }
        return super.getMessageBody(body);
    }

    public void setData(IM20JsonMapping data) {
        this.data = data;
    }

    public void setDataMap(IMTempMap dataMap) {
        this.dataMap = dataMap;
    }
}
