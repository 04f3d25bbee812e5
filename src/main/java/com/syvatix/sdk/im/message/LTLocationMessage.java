package com.syvatix.sdk.im.message;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Location message; address and coordinates go into the extended info.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTLocationMessage extends LTMessage {
    private LTLocation location;

    private Map<String, Object> extInfo;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_LOCATION;
    }
}
