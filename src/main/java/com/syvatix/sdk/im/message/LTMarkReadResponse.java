package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a channel is marked read.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTMarkReadResponse extends LTMessageResponse {
}
