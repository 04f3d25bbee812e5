/*
 * Binds the shp_listitem_mega_stream_smart_collection layout, a single FrameLayout root also
 * exposed as shpMegaStreamSmartCollection. Inflation and binding are separate steps: inflate
 * creates and optionally attaches the view, then bind wraps whatever view it is given without
 * searching for children.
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

public final class ShpListitemMegaStreamSmartCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout shpMegaStreamSmartCollection;

  private ShpListitemMegaStreamSmartCollectionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout shpMegaStreamSmartCollection) {
    this.rootView = rootView;
    this.shpMegaStreamSmartCollection = shpMegaStreamSmartCollection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamSmartCollectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller adds the root to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamSmartCollectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_smart_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamSmartCollectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and rootView are the same object, so resizing or populating one affects the other.
    // A root of another type throws ClassCastException here.
    FrameLayout shpMegaStreamSmartCollection = (FrameLayout) rootView;

    return new ShpListitemMegaStreamSmartCollectionBinding((FrameLayout) rootView,
        shpMegaStreamSmartCollection);
  }
}
