/*
 * Binds the product image thumbnail layout, a FrameLayout holding a play icon, a thumbnail image
 * and a mask view. bind resolves the three children in declaration order and builds the binding
 * only when all are present. Otherwise it reports the first missing id by resource name. The
 * inflate overloads differ only in whether a parent is supplied and attached.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * The three child fields are non-null once constructed, because bind refuses to build an instance
 * if any lookup returns null.
 */
public final class ShpLayoutProductImageArThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ECSuperImageView ivThumbnail;

  @NonNull
  public final View ivVideoThumbnailMask;

  private ShpLayoutProductImageArThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPlay, @NonNull ECSuperImageView ivThumbnail,
      @NonNull View ivVideoThumbnailMask) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivThumbnail = ivThumbnail;
    this.ivVideoThumbnailMask = ivVideoThumbnailMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutProductImageArThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutProductImageArThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_product_image_ar_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutProductImageArThumbnailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Order of lookups decides which id the error names when several views are missing: iv_play
      // is checked first.
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ECSuperImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_video_thumbnail_mask;
      View ivVideoThumbnailMask = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnailMask == null) {
        break missingId;
      }

      return new ShpLayoutProductImageArThumbnailBinding((FrameLayout) rootView, ivPlay,
          ivThumbnail, ivVideoThumbnailMask);
    }
    // Reached only through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
