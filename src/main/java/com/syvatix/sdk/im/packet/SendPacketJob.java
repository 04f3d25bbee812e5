/*
 * Bundles a sent stanza that is waiting for a reply with its listener and timing values. Retry
 * count, packet count and timeout ticks start at zero, and they are the only fields that can
 * change after construction, through their setters. The second constructor also attaches a
 * StreamingResponsePacket for replies that arrive as several packets; with the first constructor
 * that field stays null.
 */
package com.syvatix.sdk.im.packet;

import com.syvatix.sdk.listener.LTCallbackResultListener;

import org.jivesoftware.smack.packet.Stanza;

public class SendPacketJob {
    Stanza stanza;
    long sendtime;
    int retry;
    long timeout;
    int packetCount;
    long timeoutTicks;
    long maxWaitSeconds;

    /**
     * Raw listener type, so results of any type can be delivered to it.
     */
    LTCallbackResultListener listener;

    /**
     * Null when the job was made with the first constructor.
     */
    StreamingResponsePacket streamingResponsePacket;

    public SendPacketJob(Stanza stanza, LTCallbackResultListener listener, long sendtime, long timeout, long maxWaitSeconds) {
        this.stanza = stanza;
        this.listener = listener;
        this.sendtime = sendtime;
        this.retry = 0;
        this.timeout = timeout;
        this.maxWaitSeconds = maxWaitSeconds;
        this.timeoutTicks = 0;
        packetCount = 0;
    }

    /**
     * Same as the first constructor, plus the streaming handler that receives the reply packets.
     */
    public SendPacketJob(Stanza stanza, LTCallbackResultListener listener, long sendtime, long timeout, long maxWaitSeconds, StreamingResponsePacket streamingResponsePacket) {
        this.stanza = stanza;
        this.listener = listener;
        this.sendtime = sendtime;
        this.retry = 0;
        this.timeout = timeout;
        this.maxWaitSeconds = maxWaitSeconds;
        this.streamingResponsePacket = streamingResponsePacket;
        this.timeoutTicks = 0;
        packetCount = 0;
    }

    public LTCallbackResultListener getListener() {
        return listener;
    }

    public long getMaxWaitSeconds() {
        return maxWaitSeconds;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public int getRetry() {
        return retry;
    }

    public long getSendtime() {
        return sendtime;
    }

    public Stanza getStanza() {
        return stanza;
    }

    public StreamingResponsePacket getStreamingResponsePacket() {
        return streamingResponsePacket;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getTimeoutTicks() {
        return timeoutTicks;
    }

    public void setPacketCount(int packetCount) {
        this.packetCount = packetCount;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setTimeoutTicks(long timeoutTicks) {
        this.timeoutTicks = timeoutTicks;
    }
}
