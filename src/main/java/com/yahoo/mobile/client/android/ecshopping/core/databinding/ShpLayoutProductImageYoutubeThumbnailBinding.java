/*
 * Binds a FrameLayout-rooted thumbnail layout that holds a play icon, a mask view and a
 * YouTubePlayerView, exposing them as final fields. Either inflate overload inflates the layout
 * and passes it to bind, which resolves the three children in order. A missing child stops binding
 * with a NullPointerException carrying that child's resource name.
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

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutProductImageYoutubeThumbnailBinding implements
    ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final View ivVideoThumbnailMask;

  @NonNull
  public final YouTubePlayerView youtubePlayerThumbnail;

  private ShpLayoutProductImageYoutubeThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPlay, @NonNull View ivVideoThumbnailMask,
      @NonNull YouTubePlayerView youtubePlayerThumbnail) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivVideoThumbnailMask = ivVideoThumbnailMask;
    this.youtubePlayerThumbnail = youtubePlayerThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutProductImageYoutubeThumbnailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutProductImageYoutubeThumbnailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent contributes layout params only; when
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.shp_layout_product_image_youtube_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutProductImageYoutubeThumbnailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run iv_play, then iv_video_thumbnail_mask, then youtube_player_thumbnail; if both
    // the mask and the player are absent, only the mask's id reaches the message, because the
    // first failure breaks out.
    missingId: {
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_thumbnail_mask;
      View ivVideoThumbnailMask = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnailMask == null) {
        break missingId;
      }

      id = R.id.youtube_player_thumbnail;
      // The lookup is generic, so a view with this id that is not a YouTubePlayerView makes this
      // assignment throw ClassCastException instead of reaching the null check.
      YouTubePlayerView youtubePlayerThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerThumbnail == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless it is a FrameLayout.
      return new ShpLayoutProductImageYoutubeThumbnailBinding((FrameLayout) rootView, ivPlay,
          ivVideoThumbnailMask, youtubePlayerThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
