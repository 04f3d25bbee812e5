/*
 * Immutable value holding the oldest and latest dates and the message type of a message archive;
 * the constructor sets them once and the getters only read them.
 */
package io.privobex.android.sdk.messaging.message;

/**
 * Date range and message type of an archive of chatroom messages.
 */
public class ArchivedMessagesMeta {
    private final long oldestDate;
    private final long latestDate;
    private final String msgType;

    public ArchivedMessagesMeta(long oldestDate, long latestDate, String msgType) {
        this.oldestDate = oldestDate;
        this.latestDate = latestDate;
        this.msgType = msgType;
    }

    public long getOldestDate() {
        return oldestDate;
    }

    public long getLatestDate() {
        return latestDate;
    }

    public String getMsgType() {
        return msgType;
    }
}
