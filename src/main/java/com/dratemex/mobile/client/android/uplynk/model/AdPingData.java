/*
 * Mutable state for ad pinging: a fixed prefix and session id, plus two integer times that callers
 * update through setters between pings.
 */
package com.dratemex.mobile.client.android.uplynk.model;

public class AdPingData {
    private final String prefix;
    private final String sessionId;

    private int timeBeforeSeek;
    private int timeS;

    /**
     * Starts timeS at 0, and timeBeforeSeek is 0 under both constructors until setTimeBeforeSeek
     * is called.
     */
    public AdPingData(String prefix, String sessionId) {
        this(prefix, sessionId, 0);
    }

    public AdPingData(String prefix, String sessionId, int initialTimeS) {
        this.prefix = prefix;
        this.sessionId = sessionId;
        timeS = initialTimeS;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTimeBeforeSeek() {
        return timeBeforeSeek;
    }

    public int getTimeS() {
        return timeS;
    }

    public void setTimeBeforeSeek(int timeBeforeSeek) {
        this.timeBeforeSeek = timeBeforeSeek;
    }

    public void setTimeS(int timeS) {
        this.timeS = timeS;
    }

}
