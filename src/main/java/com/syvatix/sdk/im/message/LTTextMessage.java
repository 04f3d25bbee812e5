package com.syvatix.sdk.im.message;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Plain text message; tagged users are listed in the extended info.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTTextMessage extends LTMessage {
    private String msgContent;

    private Map<String, Object> extInfo;

    private List<LTTagUser> tagUsers;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_TEXT;
    }
}
