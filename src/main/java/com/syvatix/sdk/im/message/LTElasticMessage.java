package com.syvatix.sdk.im.message;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Elastic (structured layout) message; the elastic map is sent as JSON content.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTElasticMessage extends LTMessage {
    private Map<String, Object> elastic;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_ELASTIC;
    }
}
