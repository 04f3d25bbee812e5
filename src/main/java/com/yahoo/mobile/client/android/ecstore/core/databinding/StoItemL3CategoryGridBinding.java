/*
 * Wraps an item layout whose root view is a StoL3CategoryGridLayout, so the binding exposes that
 * one view under two names. Callers either inflate the layout through this class or pass an
 * already inflated view to bind. Both paths end in bind, which checks the root for null and casts
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoL3CategoryGridLayout;

public final class StoItemL3CategoryGridBinding implements ViewBinding {
  @NonNull
  private final StoL3CategoryGridLayout rootView;

  @NonNull
  public final StoL3CategoryGridLayout l3CategoryGridLayout;

  private StoItemL3CategoryGridBinding(@NonNull StoL3CategoryGridLayout rootView,
      @NonNull StoL3CategoryGridLayout l3CategoryGridLayout) {
    this.rootView = rootView;
    this.l3CategoryGridLayout = l3CategoryGridLayout;
  }

  @Override
  @NonNull
  public StoL3CategoryGridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemL3CategoryGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemL3CategoryGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so that its layout parameters apply. Attaching is
    // left to the next step, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_l3_category_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemL3CategoryGridBinding bind(@NonNull View rootView) {
    // A null view is rejected with an exception naming the parameter, before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the bound layout.
    StoL3CategoryGridLayout l3CategoryGridLayout = (StoL3CategoryGridLayout) rootView;

    // rootView and l3CategoryGridLayout end up as the same object. A root of any other type fails
    // the cast with ClassCastException.
    return new StoItemL3CategoryGridBinding((StoL3CategoryGridLayout) rootView, l3CategoryGridLayout
    );
  }
}
