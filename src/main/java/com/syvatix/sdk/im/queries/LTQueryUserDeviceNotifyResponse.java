/*
 * Carries a single notify data object rather than a list, plus transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.users.LTUserNotifyData;

import lombok.Data;

@Data
public class LTQueryUserDeviceNotifyResponse extends LTIQResponse {

    LTUserNotifyData notifyData;


}
