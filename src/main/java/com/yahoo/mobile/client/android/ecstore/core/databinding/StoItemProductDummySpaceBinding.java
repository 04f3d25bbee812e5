/*
 * Wraps a layout that is just a FrameLayout with no bound children: inflate creates it, and bind
 * checks for null, casts the root and stores it as the only field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductDummySpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private StoItemProductDummySpaceBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductDummySpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductDummySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the root is added to it after
    // inflating unattached.
    View root = inflater.inflate(R.layout.sto_item_product_dummy_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductDummySpaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a FrameLayout throws ClassCastException here.
    return new StoItemProductDummySpaceBinding((FrameLayout) rootView);
  }
}
