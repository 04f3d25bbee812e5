package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when news messages are marked read.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTMarkReadNewsResponse extends LTMessageResponse {
}
