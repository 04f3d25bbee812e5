/*
 * Data holder for that reply; isMute holds the mute state, which Lombok exposes through generated
 * accessors.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "set_device_mute".
 */
@Data
@NoArgsConstructor
public class LTUserDeviceMuteResponse extends LTIQResponse {
    boolean isMute;
}
