package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when all messages of a channel are deleted.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTDeleteAllMessagesResponse extends LTMessageResponse {
}
