/*
 * Binds a LinearLayout root holding a cancel frame and two player views that share the simple name
 * YouTubePlayerView but come from different packages. inflate creates the tree and delegates to
 * bind. bind looks up each child by id and throws a NullPointerException naming the first one
 * missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpActivityYoutubePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutCancel;

  /**
   * The imported YouTubePlayerView class, matched to id youtube_player_view. The other class with
   * the same simple name goes to youtubeView.
   */
  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  /**
   * Written fully qualified because the simple name YouTubePlayerView already refers to the
   * imported class.
   */
  @NonNull
  public final com.google.android.youtube.player.YouTubePlayerView youtubeView;

  private ShpActivityYoutubePlayerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout layoutCancel, @NonNull YouTubePlayerView youtubePlayerView,
      @NonNull com.google.android.youtube.player.YouTubePlayerView youtubeView) {
    this.rootView = rootView;
    this.layoutCancel = layoutCancel;
    this.youtubePlayerView = youtubePlayerView;
    this.youtubeView = youtubeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned binding's root is the new LinearLayout, not
    // parent.
    View root = inflater.inflate(R.layout.shp_activity_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityYoutubePlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.layout_cancel;
      FrameLayout layoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancel == null) {
        break missingId;
      }

      // Both player views must be present. For example, if layout_cancel and youtube_player_view
      // exist but youtube_view does not, bind throws naming youtube_view.
      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      id = R.id.youtube_view;
      com.google.android.youtube.player.YouTubePlayerView youtubeView = ViewBindings.findChildViewById(rootView, id);
      if (youtubeView == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so missing views are reported before a
      // wrong root type.
      return new ShpActivityYoutubePlayerBinding((LinearLayout) rootView, layoutCancel,
          youtubePlayerView, youtubeView);
    }
    // id holds the one id whose lookup failed, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
