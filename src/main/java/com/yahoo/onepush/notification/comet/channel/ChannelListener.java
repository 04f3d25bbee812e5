/*
 * Base for channel callbacks, carrying an optional interest string that Channel compares with a
 * message's subscription; the no-argument constructor leaves it null, which matches every message.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.comet.message.MessageHandler;

public abstract class ChannelListener implements MessageHandler {

    private final String interest;

    public ChannelListener() {

        this(null);
    }

    public ChannelListener(String interest) {

        this.interest = interest;
    }

    public String getInterest() {

        return interest;
    }
}
