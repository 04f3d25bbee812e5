/*
 * Wraps a list of user data entries under the inherited transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.users.LTUserData;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryUserDataResponse extends LTIQResponse {
    List<LTUserData> result;
}
