/*
 * Wraps a list of per-channel read times under the inherited transID.
 */
package com.syvatix.sdk.im.queries;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryChannelsReadTimeResponse extends LTIQResponse {
    List<LTChannelReadTime> channels;
}
