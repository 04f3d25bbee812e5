/*
 * Wraps the sto_item_filter_layout layout, whose root view is itself a FilterLayout, so callers
 * get a typed handle without casting. Both inflate overloads build the view and pass it to bind,
 * which casts the root and stores that one object twice: once as the private root and once as the
 * public filterLayout field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.FilterLayout;

@SuppressWarnings("ALL")
public final class StoItemFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final FilterLayout rootView;

  @NonNull
  public final FilterLayout filterLayout;

  private StoItemFilterLayoutBinding(@NonNull FilterLayout rootView,
      @NonNull FilterLayout filterLayout) {
    this.rootView = rootView;
    this.filterLayout = filterLayout;
  }

  @Override
  @NonNull
  public FilterLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFilterLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups because the root is the filter layout itself, so a root of any
    // other class fails here with ClassCastException.
    FilterLayout filterLayout = (FilterLayout) rootView;

    return new StoItemFilterLayoutBinding((FilterLayout) rootView, filterLayout);
  }
}
