/*
 * Gives typed access to a RecyclerView and its title TextView inside a group that the carousel
 * layout is inflated into. inflate attaches the layout's contents to the supplied parent and binds
 * that parent, so the parent is the root. Calling bind on its own works on any view that already
 * holds both children. This binding only finds the views and sets nothing on the RecyclerView,
 * such as an adapter or layout manager.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_chatroom_carousel layout.
 */
public final class TdsViewChatroomCarouselBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Holds the list view found by id; nothing in this class configures it.
   */
  @NonNull
  public final RecyclerView tdsRvChatroomCarouselView;

  @NonNull
  public final TextView tdsTvChatroomCarouselViewTitle;

  private TdsViewChatroomCarouselBinding(@NonNull View rootView, @NonNull RecyclerView tdsRvChatroomCarouselView, @NonNull TextView tdsTvChatroomCarouselViewTitle) {
    this.rootView = rootView;
    this.tdsRvChatroomCarouselView = tdsRvChatroomCarouselView;
    this.tdsTvChatroomCarouselViewTitle = tdsTvChatroomCarouselViewTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewChatroomCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null check, since @NonNull alone does not stop a null argument from being passed.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are added to parent, and the returned view is dropped because bind looks
    // the children up under parent.
    inflater.inflate(R.layout.tds_view_chatroom_carousel, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewChatroomCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is looked up before the title, so when both are absent the message names the
      // list's id.
      id = R.id.tds_rv_chatroom_carousel_view;
      RecyclerView tdsRvChatroomCarouselView = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvChatroomCarouselView == null) {
        break missingId;
      }

      id = R.id.tds_tv_chatroom_carousel_view_title;
      TextView tdsTvChatroomCarouselViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChatroomCarouselViewTitle == null) {
        break missingId;
      }

      // rootView is stored uncast, so any view type the caller passed can serve as the root.
      return new TdsViewChatroomCarouselBinding(rootView, tdsRvChatroomCarouselView, tdsTvChatroomCarouselViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
