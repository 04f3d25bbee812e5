/*
 * Wraps one MNCEmptyView that serves as the layout root. inflate inflates ymnc_emptyview and
 * passes the result to bind, while the merchant list and price compare bindings call bind directly
 * on an included view. bind does no child lookups, so it fails only on a null root or one that is
 * not an MNCEmptyView.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView;

/**
 * Binding for a layout whose root view is itself the MNCEmptyView, so getRoot and
 * ymncEmptyviewContainer return the same object.
 */
public final class YmncEmptyviewBinding implements ViewBinding {
  @NonNull
  private final MNCEmptyView rootView;

  @NonNull
  public final MNCEmptyView ymncEmptyviewContainer;

  private YmncEmptyviewBinding(@NonNull MNCEmptyView rootView,
      @NonNull MNCEmptyView ymncEmptyviewContainer) {
    this.rootView = rootView;
    this.ymncEmptyviewContainer = ymncEmptyviewContainer;
  }

  @Override
  @NonNull
  public MNCEmptyView getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncEmptyviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the view returned is the layout root; passing true would return parent
    // instead.
    View root = inflater.inflate(R.layout.ymnc_emptyview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncEmptyviewBinding bind(@NonNull View rootView) {
    // Checked at run time because @NonNull is only an annotation; a null root fails here with the
    // message rootView rather than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MNCEmptyView throws ClassCastException here.
    MNCEmptyView ymncEmptyviewContainer = (MNCEmptyView) rootView;

    return new YmncEmptyviewBinding((MNCEmptyView) rootView,
        ymncEmptyviewContainer);
  }
}
