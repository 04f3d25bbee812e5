/*
 * Data holder for that reply, with Lombok @Data generating the accessors of the notifyPreview
 * flag.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "set_device_notify_preview".
 */
@Data
@NoArgsConstructor
public class LTUserDeviceNotifyPreviewResponse extends LTIQResponse {
    boolean notifyPreview;
}
