/*
 * Wraps a layout whose root is a single ViewStub and exposes that stub both as the root and as
 * layoutViewStub. bind does no child lookups, only a null check and a cast, so it never reports a
 * missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoProductGridLayoutBinding implements ViewBinding {
  @NonNull
  private final ViewStub rootView;

  @NonNull
  public final ViewStub layoutViewStub;

  private StoProductGridLayoutBinding(@NonNull ViewStub rootView,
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
  public static StoProductGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the stub itself is added to parent. Inflating the stub's target
   * layout is left to the caller.
   */
  @NonNull
  public static StoProductGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductGridLayoutBinding bind(@NonNull View rootView) {
    // The explicit check names the argument, because the @NonNull annotation is not enforced at
    // runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and layoutViewStub end up as the same object. The cast throws ClassCastException if
    // the layout root is not a ViewStub.
    ViewStub layoutViewStub = (ViewStub) rootView;

    return new StoProductGridLayoutBinding((ViewStub) rootView, layoutViewStub);
  }
}
