/*
 * Wraps the product leaderboard item layout, whose single view is a ProductLeaderboardLayout that
 * serves both as the root and as the productLeaderboardLayout field. Inflation, optionally given a
 * parent for layout params, always ends in bind, which validates and casts the root without
 * searching for any children.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout;

public final class EcsuperItemProductLeaderboardBinding implements ViewBinding {
  @NonNull
  private final ProductLeaderboardLayout rootView;

  @NonNull
  public final ProductLeaderboardLayout productLeaderboardLayout;

  private EcsuperItemProductLeaderboardBinding(@NonNull ProductLeaderboardLayout rootView,
      @NonNull ProductLeaderboardLayout productLeaderboardLayout) {
    this.rootView = rootView;
    this.productLeaderboardLayout = productLeaderboardLayout;
  }

  @Override
  @NonNull
  public ProductLeaderboardLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemProductLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemProductLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the returned view is the
    // layout's root and not parent; attaching follows as a separate step.
    View root = inflater.inflate(R.layout.ecsuper_item_product_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemProductLeaderboardBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at run time, so the check makes a null view fail here with a
    // named message rather than later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the field is the root itself. A root of a different type throws
    // ClassCastException.
    ProductLeaderboardLayout productLeaderboardLayout = (ProductLeaderboardLayout) rootView;

    return new EcsuperItemProductLeaderboardBinding((ProductLeaderboardLayout) rootView,
        productLeaderboardLayout);
  }
}
