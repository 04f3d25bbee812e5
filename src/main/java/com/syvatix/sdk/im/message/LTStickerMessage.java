/*
 * Sticker message built through the SuperBuilder chain; getMsgType always answers TYPE_STICKER.
 */
package com.syvatix.sdk.im.message;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Sticker message; the content names the sticker.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTStickerMessage extends LTMessage {
    private String msgContent;

    /**
     * Optional extra data, left null when the builder never sets it.
     */
    private Map<String, Object> extInfo;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_STICKER;
    }
}
