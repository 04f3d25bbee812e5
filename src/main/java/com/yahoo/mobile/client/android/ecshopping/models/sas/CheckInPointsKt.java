/*
 * Declares private string constants for check-in results: already checked in, complete and open.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import org.jetbrains.annotations.NotNull;

public final class CheckInPointsKt {
   @NotNull
   private static final String RESULT_ALREADY_CHECKED_IN = "alreadyCheckedIn";
   @NotNull
   private static final String RESULT_COMPLETE = "complete";
   @NotNull
   private static final String RESULT_OPEN = "open";
}
