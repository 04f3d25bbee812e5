package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A file attached to a vote option.
 */
@Data
@NoArgsConstructor
public class LTVoteFileInfo {
    String filename;
    String remoteFilePath;
    String fileContentType;
    Long fileSize;
}
