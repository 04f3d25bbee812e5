/*
 * Wraps the sto_l3_category_grid_layout layout, whose root is itself a RecyclerView, in a typed
 * holder. Both inflate overloads pass the inflated root to bind. bind casts that root and stores
 * the same object twice: once as the private root that getRoot returns, and once as the public
 * l3CategoryGrid field.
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

public final class StoL3CategoryGridLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the same object as rootView, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull
  public final RecyclerView l3CategoryGrid;

  private StoL3CategoryGridLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView l3CategoryGrid) {
    this.rootView = rootView;
    this.l3CategoryGrid = l3CategoryGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoL3CategoryGridLayoutBinding bind(@NonNull View rootView) {
    // Casting null to RecyclerView would not fail, so without this check bind would quietly build
    // a binding that holds null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView l3CategoryGrid = (RecyclerView) rootView;

    return new StoL3CategoryGridLayoutBinding((RecyclerView) rootView, l3CategoryGrid);
  }

  @NonNull
  public static StoL3CategoryGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoL3CategoryGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated view itself rather than parent, while parent
    // still supplies layout parameters. Attaching is done separately below.
    View root = inflater.inflate(R.layout.sto_l3_category_grid_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call dereferences
      // null.
      parent.addView(root);
    }
    return bind(root);
  }
}
