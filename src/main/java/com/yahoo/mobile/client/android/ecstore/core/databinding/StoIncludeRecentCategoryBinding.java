/*
 * Wraps the sto_include_recent_category layout, whose root is itself a single MaterialButton, so
 * getRoot and the recentCategory field refer to the same view. Callers either use one of the
 * inflate overloads, which delegate to bind, or pass an already inflated view to bind directly.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeRecentCategoryBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton recentCategory;

  private StoIncludeRecentCategoryBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton recentCategory) {
    this.rootView = rootView;
    this.recentCategory = recentCategory;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeRecentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeRecentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_include_recent_category, parent, false);
    if (attachToParent) {
      // Here parent must be non-null; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeRecentCategoryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed, but this cast throws ClassCastException if the given view is not
    // a MaterialButton.
    MaterialButton recentCategory = (MaterialButton) rootView;

    return new StoIncludeRecentCategoryBinding((MaterialButton) rootView, recentCategory);
  }
}
