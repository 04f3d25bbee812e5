/*
 * Holds a nullable adult flag, so callers can get true, false, or null when the flag is unknown.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import org.jetbrains.annotations.Nullable;

public final class MemberInfo {
   @Nullable
   private final Boolean isAdult;

   public MemberInfo(@Nullable Boolean isAdult) {
      this.isAdult = isAdult;
   }

   @Nullable
   public final Boolean isAdult() {
      return this.isAdult;
   }
}
