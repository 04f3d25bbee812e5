package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when messages are recalled.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTRecallMessagesResponse extends LTMessageResponse {
}
