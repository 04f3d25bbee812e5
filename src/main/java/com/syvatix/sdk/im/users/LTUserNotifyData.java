package com.syvatix.sdk.im.users;

import lombok.Data;

/**
 * Notification settings of the user's device.
 */
@Data
public class LTUserNotifyData {
    boolean mute;

    boolean notifyPreview;

    boolean notifySound;
}
