/*
 * Banner data whose image, title, link and product list are all declared non-null.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StoPromoteBanner {

  @NotNull
  String getBannerImageUrl();

  @NotNull
  String getBannerTitle();

  @NotNull
  String getPromoteLink();

  @NotNull
  List<StoPromoteBannerProduct> getProducts();
}
