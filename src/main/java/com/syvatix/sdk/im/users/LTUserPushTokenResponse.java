/*
 * Data holder for that reply, carrying back the push token as a string through Lombok accessors.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "set_device_push_token".
 */
@Data
@NoArgsConstructor
public class LTUserPushTokenResponse extends LTIQResponse {
    String pushToken;
}
