/*
 * Binds a layout whose root is itself a DsPopularItemsLayout, so bind only casts the root.
 * dsPopularItemsLayout and getRoot return that same object. Both inflate overloads create
 * R.layout.sto_item_ds_popular_items and then call bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsPopularItemsLayout;

public final class StoItemDsPopularItemsBinding implements ViewBinding {
  @NonNull
  private final DsPopularItemsLayout rootView;

  @NonNull
  public final DsPopularItemsLayout dsPopularItemsLayout;

  private StoItemDsPopularItemsBinding(@NonNull DsPopularItemsLayout rootView,
      @NonNull DsPopularItemsLayout dsPopularItemsLayout) {
    this.rootView = rootView;
    this.dsPopularItemsLayout = dsPopularItemsLayout;
  }

  @Override
  @NonNull
  public DsPopularItemsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsPopularItemsBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so null is still rejected here with a NullPointerException.
    // A root of the wrong class fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DsPopularItemsLayout dsPopularItemsLayout = (DsPopularItemsLayout) rootView;

    return new StoItemDsPopularItemsBinding((DsPopularItemsLayout) rootView, dsPopularItemsLayout);
  }

  @NonNull
  public static StoItemDsPopularItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsPopularItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false gives the root parent-derived layout params without
    // attaching it. attachment then happens once via addView, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.sto_item_ds_popular_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
