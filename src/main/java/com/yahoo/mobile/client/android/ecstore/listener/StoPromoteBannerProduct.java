/*
 * One product shown in a promote banner: image, name, discount, original and deal prices, open URI
 * and a styled title.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

public interface StoPromoteBannerProduct {

  @Nullable
  String getImageUrl();

  @Nullable
  String getProductName();

  @Nullable
  String getDiscount();

  boolean hasDealPrice();

  @Nullable
  String getOriginalPrice();

  @Nullable
  String getDealPrice();

  @Nullable
  String getOpenUri();

  @Nullable
  CharSequence getPromoteTitle();
}
