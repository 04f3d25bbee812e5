package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Reply to forwarded messages.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTForwardMessageResponse extends LTMessageResponse {
}
