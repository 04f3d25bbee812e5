package com.syvatix.sdk.im.message;

import com.syvatix.sdk.im.StreamingComplete;

/**
 * A recall is answered with one reply per recalled message; it is complete once as many replies
 * arrived as messages were recalled.
 */
public class RecallMessagesComplete implements StreamingComplete<LTRecallMessagesResponse> {

    private final int total;

    private int count = 0;

    public RecallMessagesComplete(int total) {
        this.total = total;
    }

    @Override
    public synchronized void increaseCount() {
        count++;
    }

    @Override
    public synchronized boolean isComplete(LTRecallMessagesResponse packet) {
        return count >= total;
    }
}
