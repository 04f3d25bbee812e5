/*
 * Reports the collection count for the product identified by productId.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.NotNull;

public interface OnProductCollectionCountChangedListener {

  void onProductCollectionCountChanged(@NotNull String productId, int productCollectCount);
}
