/*
 * Wraps the sto_l1_popular_store_grid_layout layout, whose root is itself the RecyclerView, so no
 * child lookup is needed. inflate builds the view and passes it to bind, which casts the root and
 * stores it in both fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoL1PopularStoreGridLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This is the same object as the root returned by getRoot; the binding has no separate child
   * view.
   */
  @NonNull
  public final RecyclerView l1PopularStoreGrid;

  private StoL1PopularStoreGridLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView l1PopularStoreGrid) {
    this.rootView = rootView;
    this.l1PopularStoreGrid = l1PopularStoreGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoL1PopularStoreGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoL1PopularStoreGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_l1_popular_store_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoL1PopularStoreGridLayoutBinding bind(@NonNull View rootView) {
    // With no id lookups, this check is the only validation. A root that is not a RecyclerView
    // fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rootView_ = (RecyclerView) rootView;

    return new StoL1PopularStoreGridLayoutBinding((RecyclerView) rootView, rootView_);
  }
}
