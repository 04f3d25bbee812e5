package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.StreamingComplete;
import com.syvatix.sdk.im.queries.LTQueryChannelsResponse;

/**
 * A channel list arrives in numbered batches; the reply is complete with the batch whose number
 * reaches the batch total.
 */
public class ListChannelsComplete implements StreamingComplete<LTQueryChannelsResponse> {

    private static final ListChannelsComplete INSTANCE = new ListChannelsComplete();

    public static ListChannelsComplete getInstance() {
        return INSTANCE;
    }

    private ListChannelsComplete() {
    }

    @Override
    public void increaseCount() {
        // completion is read from the batch numbers, not counted
    }

    @Override
    public boolean isComplete(LTQueryChannelsResponse packet) {
        return packet == null || packet.getBatchNo() >= packet.getBatchTotal();
    }
}
