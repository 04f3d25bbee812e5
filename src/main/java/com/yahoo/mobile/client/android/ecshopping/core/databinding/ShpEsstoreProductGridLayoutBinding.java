/*
 * Wraps a layout whose root is a ViewStub, exposing the stub both as the root and as
 * layoutViewStub. Inflating always ends in bind, which rejects a null view and casts it, so a root
 * of any other type fails with ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpEsstoreProductGridLayoutBinding implements ViewBinding {
  @NonNull
  private final ViewStub rootView;

  /**
   * This is the same object as rootView. Being a ViewStub, it is only a placeholder until the
   * caller inflates it.
   */
  @NonNull
  public final ViewStub layoutViewStub;

  private ShpEsstoreProductGridLayoutBinding(@NonNull ViewStub rootView,
      @NonNull ViewStub layoutViewStub) {
    this.rootView = rootView;
    this.layoutViewStub = layoutViewStub;
  }

  @Override
  @NonNull
  public ViewStub getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_product_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductGridLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast itself is the check on the root's type, and it runs before any holder is built.
    ViewStub layoutViewStub = (ViewStub) rootView;

    return new ShpEsstoreProductGridLayoutBinding((ViewStub) rootView, layoutViewStub);
  }
}
