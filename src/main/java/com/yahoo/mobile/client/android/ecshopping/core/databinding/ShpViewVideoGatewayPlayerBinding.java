/*
 * Binds a video player layout whose ConstraintLayout root contains an ExoPlayer PlayerView and an
 * included overlay layout. inflate creates the root, optionally adds it to a parent and calls
 * bind. bind wraps the overlay in its own ShpLayoutProductImageVideoOverlayBinding, so callers
 * reach the overlay's views through playerOverlay.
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

public final class ShpViewVideoGatewayPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; its root is the included view found under player_overlay.
   */
  @NonNull
  public final ShpLayoutProductImageVideoOverlayBinding playerOverlay;

  @NonNull
  public final PlayerView playerView;

  private ShpViewVideoGatewayPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpLayoutProductImageVideoOverlayBinding playerOverlay,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerOverlay = playerOverlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewVideoGatewayPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpViewVideoGatewayPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root still gets layout params from parent; when attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.shp_view_video_gateway_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpViewVideoGatewayPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.player_overlay;
      View playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }
      // The overlay is bound before player_view is looked up, so any exception from the nested
      // bind propagates out of this method before the player view is checked.
      ShpLayoutProductImageVideoOverlayBinding binding_playerOverlay = ShpLayoutProductImageVideoOverlayBinding.bind(playerOverlay);

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new ShpViewVideoGatewayPlayerBinding((ConstraintLayout) rootView,
          binding_playerOverlay, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
