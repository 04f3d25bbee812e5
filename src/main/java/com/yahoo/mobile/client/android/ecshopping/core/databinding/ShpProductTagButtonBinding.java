/*
 * Wraps a layout whose root is a single MaterialButton with no child views to look up, so the
 * binding holds only that button. inflate creates it detached and adds it to parent only on
 * request. bind checks for null and casts, and the cast throws a ClassCastException if the view is
 * not a MaterialButton.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpProductTagButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ShpProductTagButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpProductTagButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpProductTagButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_product_tag_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpProductTagButtonBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard against a null root. It throws with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShpProductTagButtonBinding((MaterialButton) rootView);
  }
}
