package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message that tells the capabilities of the server.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTCapabilityResponse extends LTMessageResponse {
}
