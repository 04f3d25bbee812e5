/*
 * Binds the product video layout, whose root FrameLayout is itself exposed as
 * videoPlaybackContainer. With no child lookups, bind cannot raise a missing-view error. It fails
 * only on a null root or one that is not a FrameLayout, and getRoot and the field return the same
 * view.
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

public final class ShpLayoutProductImageVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoPlaybackContainer;

  private ShpLayoutProductImageVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout videoPlaybackContainer) {
    this.rootView = rootView;
    this.videoPlaybackContainer = videoPlaybackContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutProductImageVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutProductImageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_product_image_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutProductImageVideoBinding bind(@NonNull View rootView) {
    // Explicit null check replaces the per-id failure path, since this binding resolves no child
    // ids.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a different root type fails here with ClassCastException.
    FrameLayout videoPlaybackContainer = (FrameLayout) rootView;

    return new ShpLayoutProductImageVideoBinding((FrameLayout) rootView, videoPlaybackContainer);
  }
}
