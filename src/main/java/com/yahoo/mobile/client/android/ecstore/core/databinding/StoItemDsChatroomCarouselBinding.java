/*
 * Binds a chatroom carousel item: a LinearLayout root with a TDSChatroomCarouselView, a title text
 * and an unread-count text. Both inflate overloads build the view tree and hand it to bind. bind
 * looks up the three children by id in a fixed order: first the carousel, then the title, then the
 * unread count. It returns a binding only when all three are present. Otherwise it throws, naming
 * the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView;

public final class StoItemDsChatroomCarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TDSChatroomCarouselView chatroomCarousel;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unreadCount;

  private StoItemDsChatroomCarouselBinding(@NonNull LinearLayout rootView,
      @NonNull TDSChatroomCarouselView chatroomCarousel, @NonNull TextView title,
      @NonNull TextView unreadCount) {
    this.rootView = rootView;
    this.chatroomCarousel = chatroomCarousel;
    this.title = title;
    this.unreadCount = unreadCount;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsChatroomCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsChatroomCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately means the caller gets the new root and not the
    // parent, while the root still receives layout params from that parent.
    View root = inflater.inflate(R.layout.sto_item_ds_chatroom_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsChatroomCarouselBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this labeled block skips the constructor call and goes straight to the error
    // path, and id still holds the last id that was tried.
    missingId: {
      id = R.id.chatroom_carousel;
      TDSChatroomCarouselView chatroomCarousel = ViewBindings.findChildViewById(rootView, id);
      if (chatroomCarousel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // If the carousel and the title are found but this id is absent, the exception names
      // unread_count. An earlier miss would stop the search before this point.
      id = R.id.unread_count;
      TextView unreadCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children have resolved, so a missing
      // child is reported before any wrong root type is.
      return new StoItemDsChatroomCarouselBinding((LinearLayout) rootView, chatroomCarousel, title,
          unreadCount);
    }
    // Resolves the numeric id to its full resource name so the message says which view is missing.
    // This needs rootView's resources to contain that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
