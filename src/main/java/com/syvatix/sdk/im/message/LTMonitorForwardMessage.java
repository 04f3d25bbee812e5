/*
 * Monitoring message fixed to TYPE_MONITORING_FORWARD, carrying only a text payload; toBuilder
 * lets callers copy and adjust an instance.
 */
package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder(toBuilder = true)
public class LTMonitorForwardMessage extends LTMessage {

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_MONITORING_FORWARD;
    }

    private String msgContent;
}
