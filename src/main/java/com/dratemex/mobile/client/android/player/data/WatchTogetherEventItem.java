/*
 * Holds one watch-together event's id, duration and raw bytes. On request it decodes the bytes as
 * UTF-8 JSON into a WatchTogetherEventData on a newly started thread and hands the result to the
 * listener. Callers construct the item, set the listener and then call
 * startParsingDataInBackground. The listener field is read only when the worker thread reaches it,
 * so a listener set after the start call may still be picked up. The two static counters are
 * shared by every instance and are checked before a new thread may start.
 */
package com.dratemex.mobile.client.android.player.data;

import android.os.Process;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class WatchTogetherEventItem {
    private final long id;
    private final long duration;
    private final byte[] data;
    private WatchTogetherParseListener parseListener;

    /**
     * Counts parses currently inside parseData across all instances. The finally block decrements
     * it, so a parse that throws still gives back its slot.
     */
    private static final AtomicInteger activeParseCount = new AtomicInteger();
    private static final AtomicInteger queuedParseCount = new AtomicInteger();
    /**
     * Set only when a thread is actually started, and used to reject a second start on the same
     * item.
     */
    private boolean parsingStarted;

    public WatchTogetherEventItem(long id, long duration, byte[] data) {
        //this instance keeps a reference to the data
        //and requires an explicit call to startParsingDataInBackground
        //to trigger background parsing of the data.
        this.id = id;
        this.duration = duration;
        this.data = data;
    }

    private void parseData() {
        activeParseCount.getAndIncrement();
        try {
            // Lowers the priority of the worker thread itself, because this runs inside the
            // runnable and not on the caller's thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            new StringBuilder().append("started background parsing for:").append(getId());
            final String json = new String(Arrays.copyOfRange(data, 0, data.length), StandardCharsets.UTF_8);
            final Gson gson = new Gson();
            WatchTogetherEventData parsedData = gson.fromJson(json, WatchTogetherEventData.class);
            // Reads the field once into a local, so the null check and the call see the same
            // listener even if the setter runs meanwhile.
            WatchTogetherParseListener parseListener = this.parseListener;
            if (parseListener != null) {
                parseListener.onParse(parsedData);
            }
        }
        catch (Exception ex){
            new StringBuilder().append("exception ").append(ex);
        }
        finally{
            activeParseCount.getAndDecrement();
            new StringBuilder().append("ended background parsing for:").append(getId());
        }
    }

    public void startParsingDataInBackground() {
        // Both limits are checked before the duplicate-start check. A throttled call returns
        // without setting parsingStarted, so the same item can be started by a later call. Here a
        // fourth running parse makes activeParseCount 4, which is above 3, so the call returns.
        if (queuedParseCount.get() > 5) {
            return;
        }
        if (activeParseCount.get() > 3) {
            // skip when too many parses are already running
            return;
        }
        if (this.parsingStarted) {
            throw new IllegalStateException("asked to startParsingMessageDataInBackground twice");
        }
        Runnable backgroundParseData = ()-> WatchTogetherEventItem.this.parseData();
        Thread bkgThread = new Thread(backgroundParseData);
        // Marked before start() so that any later call on this item throws.
        this.parsingStarted = true;
        bkgThread.start();
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public void setWatchTogetherParseListener(WatchTogetherParseListener parseListener) {
        this.parseListener = parseListener;
    }

    public interface WatchTogetherParseListener {
        void onParse(WatchTogetherEventData data);
    }
}
