/*
 * Per-instance event debouncer in which every call updates the stored time, fast or not, so a
 * steady rapid stream keeps reporting fast.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

public final class FastEventDetector {
   private long lastEventTime;

   public final boolean isFastEvent(int interval) {
      long currentTime = System.currentTimeMillis();
      long timeInterval = currentTime - this.lastEventTime;
      this.lastEventTime = currentTime;
      return 1L <= timeInterval && timeInterval < (long)interval;
   }

   public final boolean isFastEvent() {
      return isFastEvent(1000);
   }
}
