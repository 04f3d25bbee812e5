package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when the role of a channel member changes.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTMemberRoleResponse extends LTMessageResponse {
}
