/*
 * Binds the shp_listitem_mini_detail_subproduct layout, exposing nothing but its root FrameLayout
 * through getRoot. bind neither looks up children nor stores extra fields, so callers reach any
 * content through the root view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMiniDetailSubproductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ShpListitemMiniDetailSubproductBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMiniDetailSubproductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMiniDetailSubproductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only. Attachment happens via addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_mini_detail_subproduct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMiniDetailSubproductBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new ShpListitemMiniDetailSubproductBinding((FrameLayout) rootView);
  }
}
