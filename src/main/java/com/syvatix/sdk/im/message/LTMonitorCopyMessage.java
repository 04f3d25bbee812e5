/*
 * Monitoring message fixed to TYPE_MONITORING_COPY_TEXT, carrying only a text payload and built
 * through Lombok's SuperBuilder.
 */
package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder(toBuilder = true)
public class LTMonitorCopyMessage extends LTMessage {

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_MONITORING_COPY_TEXT;
    }

    private String msgContent;
}
