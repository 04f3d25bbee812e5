package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when messages are deleted.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTDeleteMessagesResponse extends LTMessageResponse {
}
