/*
 * Collects events in an in-memory I13NEventBuffer and hands whole buffers to NetworkSerializer for
 * writing to disk. addEvent queues each event and calls flushToDisk early, once three events have
 * gathered, during the first six such flushes, and again whenever the count reaches the configured
 * maximum; resetFlushCounter turns the early flushes back on. flushToDisk swaps in a fresh buffer
 * before serializing, and the completion is re-queued on this actor, where a status of 0 cleans up
 * the flushed buffer.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.I13NEventBuffer;

import java.util.Properties;

public class MemoryBuffer extends Actor {
  public static final String TAG = "MemoryBuffer";

  protected I13NEventBuffer mEventBuffer;
  protected NetworkSerializer mNetworkSerializer;
  protected int mMaxBufferCount;
  protected int mFlushCounter = 0;

  private final int minFlushCount = 3;

  public MemoryBuffer(QueueBase queueBase,
                      final NetworkSerializer networkSerializer,
                      final Properties properties, final Context context) {
    super("NetworkSerializer", queueBase);
    runAsync(new Runnable() {
      @Override
      public void run() {
        mNetworkSerializer = networkSerializer;
        I13NEventBuffer.setContext(context);
        mEventBuffer = new I13NEventBuffer();
        try {
          // Example: "50" gives a maximum of 50. The value "0", a missing key or an unparsable
          // value (which is logged) leaves the count at 0 or below, so it becomes
          // DEFAULT_MAX_EVENT_COUNT.
          if (properties.containsKey("YI13NConfigOptionInMemoryMaxEvents")) {
            mMaxBufferCount = Integer
                .parseInt(properties.get(
                    "YI13NConfigOptionInMemoryMaxEvents").toString());
          }
        } catch (Exception e) {
          Logger
              .e(TAG,
                  "Max in-memory event count value not passed in correctly");
        }

        if (mMaxBufferCount <= 0) {
          mMaxBufferCount = DEFAULT_MAX_EVENT_COUNT;
        }
      }
    });
  }

  protected void addEvent(final Event newEvent) {
    final MemoryBuffer self = this;
    runAsync(new Runnable() {
      @Override
      public void run() {
        if (newEvent != null) {
          mEventBuffer.addEvent(newEvent);
          Logger.d(TAG, "Event has been added to the event buffer");
        }

        // The counter is checked with <=5, so early flushes happen at counts 0 through 5, six in
        // all, until resetFlushCounter sets it back to 0.
        if (mFlushCounter <= 5 && mEventBuffer.length() >= minFlushCount) {
          self.flushToDisk(null);
          mFlushCounter++;
        }

        // This can fire right after an early flush. The queued flush checks the length when it
        // runs, so it does nothing once the buffer has already been swapped out.
        if (mEventBuffer.length() >= mMaxBufferCount) {
          self.flushToDisk(null);
        }
      }
    });
  }

  protected void flushToDisk(final Callback.FlushCallback flushCallback) {
    Logger.d(TAG, "FlushToDisk has been triggered");
    final MemoryBuffer self = this;
    runAsync(new Runnable() {
      @Override
      public void run() {
        if (mEventBuffer.length() > 0) {
          // The buffer is swapped before serializing, so events added meanwhile go into the fresh
          // buffer and not into the one being written.
          final I13NEventBuffer bufferToFlush = mEventBuffer;
          mEventBuffer = new I13NEventBuffer();
          mNetworkSerializer.serializeAsync(bufferToFlush,
              new Callback.FlushCallback() {
                @Override
                public void onCompleted(final int status) {
                  self.runAsync(new Runnable() {
                    @Override
                    public void run() {
                      if (flushCallback != null) {
                        flushCallback.onCompleted(status);
                      }
                      // A non-zero status leaves the flushed buffer without cleanup.
                      if (status == 0) {
                        bufferToFlush.cleanup();
                      }
                    }
                  });
                }
              });
        }
      }
    });
  }

  protected static final int DEFAULT_MAX_EVENT_COUNT = 100;

  protected void resetFlushCounter() {
    runAsync(new Runnable() {
      @Override
      public void run() {
        mFlushCounter = 0;
      }
    });
  }
}
