/*
 * Wraps the fullscreen video tree, a ConstraintLayout root holding an ExoPlayer PlayerView, in a
 * binding with a typed playerView field. inflate builds the tree and always ends in bind. bind can
 * also be called on an existing tree, and it throws a NullPointerException naming player_view if
 * that child is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpActivityVideoFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id among the root's descendants, never the root itself.
   */
  @NonNull
  public final PlayerView playerView;

  private ShpActivityVideoFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false. When it is true, the parent.addView
    // call below needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_activity_video_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityVideoFullscreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new ShpActivityVideoFullscreenBinding((ConstraintLayout) rootView, playerView);
    }
    // With only one lookup, this path can only ever report player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
