/*
 * Read-only data for a point-event card: store identity, event title and duration, an integer
 * rule, a raise-money flag and update time text.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

public interface StoPointEventFeed {

  @Nullable
  String getStoreIconUrl();

  @Nullable
  String getStoreName();

  @Nullable
  String getStoreAvgRating();

  @Nullable
  String getEventTitle();

  @Nullable
  String getEventDuration();

  int getEventRule();

  boolean isRaiseMoneyEvent();

  @Nullable
  String getRelativeUpdateTime();
}
