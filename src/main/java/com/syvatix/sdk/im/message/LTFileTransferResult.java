package com.syvatix.sdk.im.message;

import com.syvatix.sdk.storage.LTStorageManager;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Transfer state of one file of a message, copied from the storage result by field name, with the
 * role of the file (main file or thumbnail) added.
 */
@Data
@NoArgsConstructor
public class LTFileTransferResult {
    int index;

    String id;

    String link;

    LTStorageManager.StorageStatus status;

    long loadingBytes;

    long totalLength;

    LTFileType fileType;
}
