/*
 * Data holder for that reply; notifySound is a string here, while LTUserNotifyData keeps it as a
 * boolean.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "set_device_notify_sound".
 */
@Data
@NoArgsConstructor
public class LTUserDeviceNotifySoundResponse extends LTIQResponse {
    String notifySound;
}
