/*
 * Wraps a list of per-message read counts beside the inherited transID.
 */
package com.syvatix.sdk.im.queries;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryMessageReadCountResponse extends LTIQResponse {
    List<MessageReadCount> result;
}
