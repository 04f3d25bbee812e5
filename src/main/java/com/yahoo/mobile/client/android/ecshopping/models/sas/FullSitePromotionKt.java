/*
 * Declares a private string constant marking a full-site banner that is not shown.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import org.jetbrains.annotations.NotNull;

public final class FullSitePromotionKt {
   @NotNull
   private static final String FULL_SITE_BANNER_NO_DISPLAY = "NO_DISPLAY";
}
