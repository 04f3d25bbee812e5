/*
 * Binds a FrameLayout-rooted overlay holding a play button, an ECSuperImageView artwork and a mask
 * view, so callers use final fields instead of repeated lookups. Both inflate overloads end in
 * bind, which finds each child in a fixed order. It throws a NullPointerException naming the first
 * absent id, or builds a holder whose fields never change.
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

public final class ShpLayoutProductImageVideoOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ECSuperImageView videoArtwork;

  @NonNull
  public final View videoMask;

  /**
   * Private, so instances exist only after bind found all three children non-null.
   */
  private ShpLayoutProductImageVideoOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView playButton, @NonNull ECSuperImageView videoArtwork,
      @NonNull View videoMask) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.videoArtwork = videoArtwork;
    this.videoMask = videoMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutProductImageVideoOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutProductImageVideoOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent only supplies layout params; attaching happens
    // through addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_layout_product_image_video_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutProductImageVideoOverlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If play_button is found but video_artwork is not, the break leaves id at R.id.video_artwork,
    // so the message names that id and video_mask is never searched.
    missingId: {
      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.video_artwork;
      ECSuperImageView videoArtwork = ViewBindings.findChildViewById(rootView, id);
      if (videoArtwork == null) {
        break missingId;
      }

      id = R.id.video_mask;
      View videoMask = ViewBindings.findChildViewById(rootView, id);
      if (videoMask == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a FrameLayout.
      return new ShpLayoutProductImageVideoOverlayBinding((FrameLayout) rootView, playButton,
          videoArtwork, videoMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
