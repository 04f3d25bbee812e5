package com.syvatix.sdk.im.message;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Progress and result of a file message: STATUS_FILE with the transfer results while files upload,
 * STATUS_MESSAGE with the sent message once it went out.
 */
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class LTFileMessageResponse extends LTSendMessageResponse {
    LTFileMessageStatus fileMessageStatus;
    List<LTFileTransferResult> fileTransferResults;
}
