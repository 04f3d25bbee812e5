/*
 * Decides whether to show the rate-this-app dialog from two inputs: a checkout duration measured
 * between two static calls and a stored last-feedback time. setCheckoutStart must run before
 * setCheckoutComplete, or the measured time is taken from zero.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.RateMyAppFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmartRatingManager {
   @NotNull
   public static final SmartRatingManager INSTANCE = new SmartRatingManager();
   /**
    * 864,000,000 ms is ten days.
    */
   private static final long SMART_RATING_FEEDBACK_INTERVAL = 864000000L;
   /**
    * 90,000 ms is 90 seconds.
    */
   private static final long SMART_RATING_TRANSACTION_THRESHOLD = 90000L;
   /**
    * Starts at 0, so before any checkout completes the under-threshold check passes.
    */
   private static long transactionTime;
   private static long startCheckoutTime;

   private SmartRatingManager() {
   }

   public static void setCheckoutStart() {
      startCheckoutTime = System.currentTimeMillis();
   }

   public static void setCheckoutComplete() {
      transactionTime = System.currentTimeMillis() - startCheckoutTime;
   }

   private static void rateThisApp(FragmentManager fragmentManager) {
      // With a null manager no dialog is shown, yet rateThisAppIfCondition still returns true.
      if (fragmentManager == null) {
         return;
      }

      (new RateMyAppFragment()).show(fragmentManager, RateMyAppFragment.class.getName());
      YI13NTracker.INSTANCE.logEvent("display_module", (new ECFlurryParams()).contentName("sidebar").linkName("rating"));
   }

   public static boolean rateThisAppIfCondition(@Nullable FragmentManager fragmentManager) {
      if (PreferenceUtils.getIsRated()) {
         return false;
      } else if (transactionTime < 90000L && System.currentTimeMillis() - PreferenceUtils.getSmartRatingLastFeedbackTimestamp() > 864000000L) {
         rateThisApp(fragmentManager);
         return true;
      } else {
         return false;
      }
   }
}
