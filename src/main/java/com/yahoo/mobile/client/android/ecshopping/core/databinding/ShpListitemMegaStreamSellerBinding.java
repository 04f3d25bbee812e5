/*
 * Binds the shp_listitem_mega_stream_seller layout to a ViewBinding whose only view is the root
 * FrameLayout, exposed both through getRoot and as shpMegaStreamSeller. Callers inflate through
 * either overload or call bind on an already inflated view. Each path ends in the same cast and
 * constructor.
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

public final class ShpListitemMegaStreamSellerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout shpMegaStreamSeller;

  private ShpListitemMegaStreamSellerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout shpMegaStreamSeller) {
    this.rootView = rootView;
    this.shpMegaStreamSeller = shpMegaStreamSeller;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamSellerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamSellerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so bind receives the inflated view, not
    // the parent. When it is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_seller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamSellerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout shpMegaStreamSeller = (FrameLayout) rootView;

    return new ShpListitemMegaStreamSellerBinding((FrameLayout) rootView, shpMegaStreamSeller);
  }
}
