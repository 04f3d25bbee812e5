/*
 * Binds the recent products screen: a FrameLayout root holding a StoHeartBeatingView and an
 * Overview view for the recent items. inflate builds the tree from sto_activity_recent_products
 * and passes it to bind. bind looks up both children in order and throws with the first missing
 * id, so a returned binding always has both fields set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wirelesspienetwork.overview.views.Overview;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoActivityRecentProductsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoHeartBeatingView heartView;

  /**
   * Typed as the Overview view class so callers can use its own API without casting.
   */
  @NonNull
  public final Overview recentView;

  private StoActivityRecentProductsBinding(@NonNull FrameLayout rootView,
      @NonNull StoHeartBeatingView heartView, @NonNull Overview recentView) {
    this.rootView = rootView;
    this.heartView = heartView;
    this.recentView = recentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRecentProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRecentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes parent for layout params but does not attach; the explicit addView does
    // that only when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_activity_recent_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRecentProductsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // heart_view is checked before recent_view, so when both are missing the error names
      // heart_view.
      id = R.id.heart_view;
      StoHeartBeatingView heartView = ViewBindings.findChildViewById(rootView, id);
      if (heartView == null) {
        break missingId;
      }

      id = R.id.recent_view;
      Overview recentView = ViewBindings.findChildViewById(rootView, id);
      if (recentView == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a different root type fails with ClassCastException before
      // any binding is created.
      return new StoActivityRecentProductsBinding((FrameLayout) rootView, heartView, recentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
