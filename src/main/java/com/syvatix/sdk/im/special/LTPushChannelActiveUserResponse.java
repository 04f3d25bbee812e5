package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Pushed when a user enters or leaves a channel.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTPushChannelActiveUserResponse extends LTMessageResponse {
    String userID;
    boolean isActive;
}
