package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when messages of a channel are deleted for everyone.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTDeleteChannelMessageResponse extends LTMessageResponse {
}
