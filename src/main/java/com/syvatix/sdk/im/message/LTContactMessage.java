package com.syvatix.sdk.im.message;

import android.net.Uri;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Contact card message; a thumbnail is sent only when one is given.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTContactMessage extends LTThumbnailFileMessage {
    private Uri contactUri;

    private Uri thumbnailUri;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_CONTACT;
    }
}
