/*
 * Monitoring screenshot message whose type, TYPE_MONITORING_SCREENSHOT, counts as a file message,
 * so its send delivers an LTFileMessageResponse.
 */
package com.syvatix.sdk.im.message;

import android.net.Uri;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder(toBuilder = true)
public class LTMonitorScreenshotMessage extends LTThumbnailFileMessage {

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_MONITORING_SCREENSHOT;
    }

    /**
     * Android Uris locating the screenshot file and its thumbnail; Lombok generates getters for
     * both.
     */
    private Uri fileUri;
    private Uri thumbnailUri;
}
