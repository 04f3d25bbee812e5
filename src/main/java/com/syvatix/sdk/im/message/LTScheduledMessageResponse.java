package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a message is scheduled.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTScheduledMessageResponse extends LTMessageResponse {
}
