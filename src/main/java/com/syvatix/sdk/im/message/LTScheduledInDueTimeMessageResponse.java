package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a scheduled message falls due.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTScheduledInDueTimeMessageResponse extends LTMessageResponse {
}
