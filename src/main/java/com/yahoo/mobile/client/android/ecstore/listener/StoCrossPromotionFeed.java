/*
 * Read-only data for a cross-promotion card: title, duration, picture, participant count and
 * sample store icon URLs, all nullable except the count.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface StoCrossPromotionFeed {

  @Nullable
  String getPromotionTitle();

  @Nullable
  String getPromotionDuration();

  @Nullable
  String getPromotionActPic();

  int getParticipatedCount();

  @Nullable
  List<String> getSampleStoresIconUrl();
}
