/*
 * Holds a single public string constant naming the check-in action type.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership;

import org.jetbrains.annotations.NotNull;

public final class ActionTypeKt {
   @NotNull
   public static final String ACTION_CHECK_IN = "checkin_shp";
}
