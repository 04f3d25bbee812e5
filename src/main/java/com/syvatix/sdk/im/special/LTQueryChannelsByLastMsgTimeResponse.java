package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.channels.LTChannelResponse;
import com.syvatix.sdk.im.queries.LTIQResponse;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "list_channels_by_lastmsgtime": one batch of channels ordered by last message time.
 */
@Data
@NoArgsConstructor
public class LTQueryChannelsByLastMsgTimeResponse extends LTIQResponse {
    long batchNo;
    long batchTotal;
    List<LTChannelResponse> channels;
}
