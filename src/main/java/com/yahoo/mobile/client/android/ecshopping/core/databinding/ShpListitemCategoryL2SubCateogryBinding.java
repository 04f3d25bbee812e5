/*
 * Binds the shp_listitem_category_l2_sub_cateogry layout to its single RecyclerView. inflate
 * creates the tree from the layout resource and calls bind on its root. bind looks up
 * recycler_view beneath that root and either builds the binding or throws a NullPointerException
 * naming the missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_listitem_category_l2_sub_cateogry.
 */
public final class ShpListitemCategoryL2SubCateogryBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ShpListitemCategoryL2SubCateogryBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root; a given parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_sub_cateogry, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.recycler_view;
      // Only descendants of rootView are searched; if rootView is not a ViewGroup, the result is
      // null.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ShpListitemCategoryL2SubCateogryBinding((ConstraintLayout) rootView, recyclerView);
    }
    // With one lookup, the message always names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
