/*
 * Exposes a store point event's display strings, any of which may be null, plus a raise-money flag
 * and an integer rule.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels.store;

import org.jetbrains.annotations.Nullable;

public interface IPointEventFeed {
  @Nullable
  String getRelativeUpdateTime(long now);
  @Nullable
  String getEventDuration();
  @Nullable
  String getEventTitle();
  @Nullable
  String getStoreName();
  @Nullable
  String getStoreIconUrl();
  @Nullable
  String getStoreAvgRating();
  boolean isRaiseMoneyEvent();
  int getEventRule();
}
