/*
 * Holds typed references to the two views of the sto_activity_youtube_player layout, a cancel
 * ImageView and a YouTubePlayerView, under a ConstraintLayout root. inflate builds the tree from
 * that layout and hands its root to bind. bind finds both children by id, or throws naming the
 * first one missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.youtube.player.YouTubePlayerView;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityYoutubePlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final YouTubePlayerView youtubeView;

  private StoActivityYoutubePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelButton, @NonNull YouTubePlayerView youtubeView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.youtubeView = youtubeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params for the root; attaching is done
    // below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_activity_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityYoutubePlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // cancel_button is checked first, so if both views are absent the exception names
      // cancel_button and youtube_view is never searched.
      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.youtube_view;
      YouTubePlayerView youtubeView = ViewBindings.findChildViewById(rootView, id);
      if (youtubeView == null) {
        break missingId;
      }

      // The root is cast only after both lookups have succeeded, so a root of another type passes
      // the id checks and then fails with ClassCastException.
      return new StoActivityYoutubePlayerBinding((ConstraintLayout) rootView, cancelButton,
          youtubeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
