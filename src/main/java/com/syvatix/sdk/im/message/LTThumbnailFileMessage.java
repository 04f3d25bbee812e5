package com.syvatix.sdk.im.message;

import com.syvatix.sdk.storage.LTFileInfo;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * A message that carries a file and a thumbnail of it. Subclasses hold the URIs of both.
 */
@Getter
@SuperBuilder(toBuilder = true)
public abstract class LTThumbnailFileMessage extends LTMessage {

    private Map<String, Object> extInfo;

    private String displayFileName;

    private LTFileInfo fileInfo;

    private LTFileInfo thumbnailFileInfo;

    /**
     * False when fileInfo and thumbnailFileInfo already point at stored files.
     */
    @Builder.Default
    private boolean needUpload = true;
}
