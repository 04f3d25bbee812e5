/*
 * Binds the YouTube player layout: a FrameLayout root holding a YouTubePlayerView. inflate builds
 * the tree and passes it to bind. bind takes the root as fragmentContainer, finds the player by
 * id, and throws a NullPointerException naming the id if the player is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageYoutubePlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root FrameLayout itself, so this field and getRoot return the same view.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private AucItemPageYoutubePlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. Attaching happens below when requested, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.auc_item_page_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageYoutubePlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not searched for, because findChildViewById looks only below the root. A
      // root that is not a FrameLayout throws a ClassCastException before the player lookup.
      FrameLayout fragmentContainer = (FrameLayout) rootView;

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      return new AucItemPageYoutubePlayerBinding((FrameLayout) rootView, fragmentContainer,
          youtubePlayerView);
    }
    // Only youtube_player_view can be reported here, since it is the one lookup that can break out
    // of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
