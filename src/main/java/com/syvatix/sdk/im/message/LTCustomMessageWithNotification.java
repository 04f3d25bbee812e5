package com.syvatix.sdk.im.message;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Custom content message that raises a notification on the receiving side.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTCustomMessageWithNotification extends LTMessage {
    private String msgContent;

    private String msgCategory;

    private Map<String, Object> extInfo;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_CUSTOM_CONTENT_MESSAGE_WITH_NOTIFY;
    }
}
