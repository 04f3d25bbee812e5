package com.syvatix.sdk.im.message;

import android.net.Uri;

import com.syvatix.sdk.storage.LTFileInfo;

import java.util.Map;

import lombok.Builder;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Document message: the file is uploaded before the message is sent.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTDocumentMessage extends LTMessage {
    private Uri fileUri;

    private Map<String, Object> extInfo;

    private String displayFileName;

    private LTFileInfo fileInfo;

    /**
     * False when fileInfo already points at a stored file.
     */
    @Builder.Default
    private boolean needUpload = true;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_DOCUMENT;
    }
}
