/*
 * Wraps the views of the sto_sub_categories_layout layout: a FrameLayout root holding the
 * RecyclerView of categories. inflate creates the layout and hands its root to bind, which finds
 * the list and keeps it with the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Binding for sto_sub_categories_layout. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoSubCategoriesLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView categoryList;

  private StoSubCategoriesLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView categoryList) {
    this.rootView = rootView;
    this.categoryList = categoryList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSubCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoSubCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the FrameLayout root rather than parent; the explicit
    // addView below does any attaching.
    View root = inflater.inflate(R.layout.sto_sub_categories_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoSubCategoriesLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_list;
      // Searched only below the root. A view with this id that is not a RecyclerView fails with a
      // ClassCastException on assignment.
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast.
      return new StoSubCategoriesLayoutBinding((FrameLayout) rootView, categoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
