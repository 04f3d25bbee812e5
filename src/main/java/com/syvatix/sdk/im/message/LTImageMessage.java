package com.syvatix.sdk.im.message;

import android.net.Uri;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Image message: the image file and its thumbnail are uploaded before the message is sent.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTImageMessage extends LTThumbnailFileMessage {
    private Uri imageUri;

    private Uri thumbnailUri;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_IMAGE;
    }
}
