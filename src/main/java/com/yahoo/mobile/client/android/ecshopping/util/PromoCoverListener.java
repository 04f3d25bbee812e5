/*
 * Callbacks for when a promo cover of a given type starts and ends.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import org.jetbrains.annotations.NotNull;

public interface PromoCoverListener {
  void onPromoCoverStart(@NotNull PromoCoverType type);

  void onPromoCoverEnd();
}
