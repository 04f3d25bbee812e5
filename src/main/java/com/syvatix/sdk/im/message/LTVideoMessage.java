package com.syvatix.sdk.im.message;

import android.net.Uri;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Video message: the video file and its thumbnail are uploaded before the message is sent.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTVideoMessage extends LTThumbnailFileMessage {
    private Uri videoUri;

    private Uri thumbnailUri;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_VIDEO;
    }
}
