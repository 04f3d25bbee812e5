package com.syvatix.sdk.storage;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * State of one storage action as LTStorageManager runs it: the link from the server, the progress
 * of the transfer and the final status. index is the slot of the action in its batch.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LTStorageResult {
    int index;

    String id;

    String link;

    LTStorageManager.StorageStatus status;

    File file;

    long loadingBytes;

    long totalLength;
}
