package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Signal message of a meet.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTMeetSignalResponse extends LTMessageResponse {
}
