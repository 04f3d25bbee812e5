/*
 * Read-only data for a coupon feed card: store icon, name and rating, and coupon money, duration
 * and title as nullable strings, plus price-constraint and all-issued flags.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

public interface StoCouponFeed {

  @Nullable
  String getCouponId();

  @Nullable
  String getStoreAvgRating();

  @Nullable
  String getStoreIconUrl();

  @Nullable
  String getStoreName();

  @Nullable
  String getCouponMoney();

  @Nullable
  String getCouponDuration();

  @Nullable
  String getCouponTitle();

  boolean isPriceConstrainType();

  @Nullable
  String getRelativeUpdateTime();

  boolean isAllIssued();
}
