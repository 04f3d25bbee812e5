/*
 * Wraps the views of the auc_activity_ecyoutube layout: a close button, a frame container and a
 * player view under a ConstraintLayout root. Callers either inflate the layout, which ends in
 * bind, or call bind on an already inflated root. bind looks up each child by ID in a fixed order
 * and stops at the first one that is absent, so every public field is non-null once an instance
 * exists.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucActivityEcyoutubeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout youtubePlayerContainer;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  /**
   * Private, so an instance can only come from bind, which has already checked each view.
   */
  private AucActivityEcyoutubeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull FrameLayout youtubePlayerContainer,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.youtubePlayerContainer = youtubePlayerContainer;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityEcyoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityEcyoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the root
    // detached; attaching happens just below, and only on request. With attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_activity_ecyoutube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityEcyoutubeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so a break out of this block leaves the
    // missing view's ID for the message below; for example, if btn_close is found but
    // youtube_player_container is absent, id is left at the container's ID.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.youtube_player_container;
      FrameLayout youtubePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerContainer == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      return new AucActivityEcyoutubeBinding((ConstraintLayout) rootView, btnClose,
          youtubePlayerContainer, youtubePlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
