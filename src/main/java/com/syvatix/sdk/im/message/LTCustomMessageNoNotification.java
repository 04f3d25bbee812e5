package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Custom content message that raises no notification on the receiving side.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTCustomMessageNoNotification extends LTMessage {
    private String msgContent;

    private String msgCategory;

    private String extInfo;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_CUSTOM_CONTENT_MESSAGE_NO_NOTIFY;
    }
}
