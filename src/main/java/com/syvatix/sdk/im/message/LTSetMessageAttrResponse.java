package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when the attributes of messages change.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTSetMessageAttrResponse extends LTMessageResponse {
}
