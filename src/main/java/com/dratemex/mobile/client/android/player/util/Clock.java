package com.dratemex.mobile.client.android.player.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts repeating ticks on a Handler, by default the main looper's, and passes the clock's name to
 * every registered listener on each tick. start posts the first tick after a delay, each tick
 * posts the next one after intervalMillis while running is true, and stop clears the flag and the
 * pending post.
 */
public class Clock {

  public interface ClockEventListener {
    void onTick(String id);
  }

  private final Handler handler;
  private final ClockTickTask tickTask;
  private final List<ClockEventListener> listeners;
  private final long intervalMillis;
  private boolean running;
  private final String name;

  /**
   * With this constructor, ticks run on the main thread.
   */
  public Clock(String name , long intervalMillis){
    this(name, intervalMillis, new Handler(Looper.getMainLooper()));
  }

  @VisibleForTesting
  Clock(String name, long intervalMillis, Handler handler){
    listeners = new ArrayList<>();
    tickTask = new ClockTickTask();
    this.name = name;
    this.intervalMillis = intervalMillis;
    this.handler = handler;
  }

  public void addClockEventListener(final ClockEventListener listener) {
    listeners.add(listener);
  }

  public boolean containClockEventListener(final ClockEventListener listener) {
    return !listeners.isEmpty() && listeners.contains(listener);
  }

  public boolean isRunning() {
    return running;
  }

  public void removeAllClockEventListeners() {
    listeners.clear();
  }
  public void removeClockEventListener(final ClockEventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Calling start while already running does nothing, so startDelay is ignored and no second chain
   * of ticks begins.
   */
  public void start(final long startDelay) {
    if (!running) {
      running = true;
      handler.postDelayed(tickTask, startDelay);
    }
  }

  public void stop() {
    if (running) {
      running = false;
      // Stops later ticks by removing the pending post; a tick already in run sees running is false
      // and posts no next one.
      handler.removeCallbacks(tickTask);
    }
  }

  private class ClockTickTask implements Runnable {
    @Override
    public void run() {
      // Listeners are walked over a copy, so adding or removing one inside onTick is safe.
      for (ClockEventListener listener : new ArrayList<>(listeners)) {
        listener.onTick(name);
      }
      if (running) {
        // The next tick is timed from the end of this run, so time spent in listeners adds to the
        // period: start(0) with 1000 ms gives a tick near 0 ms, then one about 1000 ms after each
        // run ends.
        handler.postDelayed(this, intervalMillis);
      }
    }
  }

}
