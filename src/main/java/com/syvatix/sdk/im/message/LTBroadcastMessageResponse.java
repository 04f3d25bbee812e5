package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Reply to messages broadcast to several channels.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTBroadcastMessageResponse extends LTMessageResponse {
}
