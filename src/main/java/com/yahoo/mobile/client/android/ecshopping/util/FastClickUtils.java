/*
 * Debounces clicks across the whole app through one static timestamp shared by every caller, so a
 * click anywhere counts against the last accepted click.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import org.jetbrains.annotations.NotNull;

public final class FastClickUtils {
   @NotNull
   public static final FastClickUtils INSTANCE = new FastClickUtils();
   private static long lastClickTime = 0L;

   private FastClickUtils() {
   }

   public final boolean isFastClick(int interval) {
      long currentTime = System.currentTimeMillis();
      long timeInterval = currentTime - lastClickTime;
      boolean result;
      // Zero or negative gaps are not fast; with interval 1000, last 5000 and now 5600 the gap is
      // 600, so fast.
      if (1L <= timeInterval && timeInterval < (long)interval) {
         result = true;
      } else {
         result = false;
      }

      // Only accepted clicks move the timestamp.
      if (!result) {
         lastClickTime = currentTime;
      }

      return result;
   }

   public final boolean isFastClick() {
      return isFastClick(1000);
   }
}
