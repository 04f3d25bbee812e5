/*
 * Wraps the list of plus menu info entries returned with a transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.users.LTPlusMenuInfo;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryPlusMenuListResponse extends LTIQResponse {
    List<LTPlusMenuInfo> menuInfos;

}
