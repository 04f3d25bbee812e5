/*
 * Profile response for the avatar calls, which adds the file message status and a list of per-file
 * transfer results to the profile fields.
 */
package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.message.LTFileMessageStatus;
import com.syvatix.sdk.im.message.LTFileTransferResult;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class LTChannelProfileFileResponse extends LTChannelProfileResponse {
    LTFileMessageStatus fileMessageStatus;
    List<LTFileTransferResult> fileTransferResults;
}
