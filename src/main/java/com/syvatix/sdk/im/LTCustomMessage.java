/*
 * Builder-made message carrying free-form content, category and extra info, whose type is always
 * reported as custom content.
 */
package com.syvatix.sdk.im;

import com.syvatix.sdk.im.message.LTMessage;
import com.syvatix.sdk.im.message.LTMessageType;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder(toBuilder = true)
public class LTCustomMessage extends LTMessage {
    /**
     * message content
     */
    private String msgContent;

    /**
     * message content customizable bits
     */
    private Long customizeBits;

    private @Setter
    String msgCategory;

    private @Setter
    String extInfo;

    /**
     * Fixed return value, independent of any field set through the builder.
     */
    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_CUSTOM_CONTENT_MESSAGE;
    }
}
