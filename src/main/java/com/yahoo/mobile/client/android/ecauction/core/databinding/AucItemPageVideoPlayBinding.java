/*
 * Binds the video play layout, a FrameLayout root with a play icon, a thumbnail image and a mask
 * view. inflate creates the tree, and bind resolves the three children by id. bind returns the
 * holder only when all three exist; otherwise it throws a NullPointerException naming the first
 * absent id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucItemPageVideoPlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ECSuperImageView ivThumbnail;

  /**
   * Typed as plain View, so any view class placed under this id satisfies the binding.
   */
  @NonNull
  public final View ivVideoThumbnailMask;

  private AucItemPageVideoPlayBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPlay,
      @NonNull ECSuperImageView ivThumbnail, @NonNull View ivVideoThumbnailMask) {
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
  public static AucItemPageVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment follows separately, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_item_page_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageVideoPlayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_play, iv_thumbnail, iv_video_thumbnail_mask. If iv_play is
    // missing, id stays at R.id.iv_play and the other two are never searched.
    missingId: {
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

      // A root that is not a FrameLayout fails here with a ClassCastException, after all three
      // children were found.
      return new AucItemPageVideoPlayBinding((FrameLayout) rootView, ivPlay, ivThumbnail,
          ivVideoThumbnailMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
