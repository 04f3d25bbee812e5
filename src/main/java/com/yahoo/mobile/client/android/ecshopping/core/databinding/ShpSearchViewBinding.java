/*
 * Wraps a layout whose root is a ShpSearchView, so the binding exposes only that root through
 * getRoot and has no child fields. bind just checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView;

public final class ShpSearchViewBinding implements ViewBinding {
  @NonNull
  private final ShpSearchView rootView;

  private ShpSearchViewBinding(@NonNull ShpSearchView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShpSearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the ShpSearchView root. The addView below does the
    // attaching when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.shp_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSearchViewBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view given is not a ShpSearchView.
    return new ShpSearchViewBinding((ShpSearchView) rootView);
  }
}
