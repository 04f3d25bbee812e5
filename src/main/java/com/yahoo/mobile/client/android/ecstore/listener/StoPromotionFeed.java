/*
 * A new-products feed that also carries promotion title, duration and two activity-type flags.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

public interface StoPromotionFeed extends StoNewProductsFeed {

  @Nullable
  String getPromotionTitle();

  @Nullable
  String getPromotionDuration();

  boolean isAmountActivity();

  boolean isPriceActivity();
}
