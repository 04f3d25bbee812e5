package com.syvatix.sdk.im.message;

/**
 * Role of an uploaded file within a message.
 */
public enum LTFileType {
    TYPE_FILE,
    TYPE_THUMBNAIL
}
