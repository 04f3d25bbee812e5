/*
 * Wraps the shp_listitem_mega_stream_item layout, whose root is a FrameLayout, as a ViewBinding.
 * Both inflate overloads end in bind. bind casts the root once and passes it as both rootView and
 * shpMegaStreamItem, so the two fields always hold the same view.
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

public final class ShpListitemMegaStreamItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout shpMegaStreamItem;

  private ShpListitemMegaStreamItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout shpMegaStreamItem) {
    this.rootView = rootView;
    this.shpMegaStreamItem = shpMegaStreamItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater apply the parent's layout params while returning
    // the item view itself rather than the parent. Attaching is then done by hand, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout shpMegaStreamItem = (FrameLayout) rootView;

    return new ShpListitemMegaStreamItemBinding((FrameLayout) rootView, shpMegaStreamItem);
  }
}
