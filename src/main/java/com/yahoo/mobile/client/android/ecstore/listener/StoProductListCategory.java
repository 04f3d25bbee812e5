/*
 * Supplies the nullable category name that a product list displays.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.Nullable;

public interface StoProductListCategory {

  @Nullable
  String getCategoryNameForProductList();
}
