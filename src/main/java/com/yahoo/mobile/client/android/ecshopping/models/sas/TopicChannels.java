/*
 * Wraps a nullable list of topic channels, with a plain getter and setter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class TopicChannels {

    @Nullable
    private List<TopicChannel> topicChannel;

    @Nullable
    public final List<TopicChannel> getTopicChannel() {
        return this.topicChannel;
    }

    public final void setTopicChannel(@Nullable List<TopicChannel> topicChannel) {
        this.topicChannel = topicChannel;
    }
}
