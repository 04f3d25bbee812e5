/*
 * Read-only data for a new-products card: store icon, name and rating, a nullable product list,
 * update time text and a separate total product count.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface StoNewProductsFeed {

  @Nullable
  String getStoreIconUrl();

  @Nullable
  String getStoreName();

  @Nullable
  String getStoreAvgRating();

  @Nullable
  List<ECProduct> getProducts();

  @Nullable
  String getRelativeUpdateTime();

  int getTotalProductCount();
}
