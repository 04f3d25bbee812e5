/*
 * Binds a layout whose root view is itself the RecyclerView for the browsed sub-categories grid,
 * so the public field and the private root refer to one object. The two inflate overloads inflate
 * R.layout.sto_browsed_sub_categories_layout and pass the root to bind.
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

/**
 * Binding for the browsed sub-categories grid layout.
 */
public final class StoBrowsedSubCategoriesLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView browsedSubCategoriesGrid;

  private StoBrowsedSubCategoriesLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView browsedSubCategoriesGrid) {
    this.rootView = rootView;
    this.browsedSubCategoriesGrid = browsedSubCategoriesGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoBrowsedSubCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoBrowsedSubCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_browsed_sub_categories_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoBrowsedSubCategoriesLayoutBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView before the cast below is
    // reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly with no child lookup. Passing a view that is not a RecyclerView
    // throws ClassCastException.
    RecyclerView browsedSubCategoriesGrid = (RecyclerView) rootView;

    return new StoBrowsedSubCategoriesLayoutBinding((RecyclerView) rootView, browsedSubCategoriesGrid);
  }
}
