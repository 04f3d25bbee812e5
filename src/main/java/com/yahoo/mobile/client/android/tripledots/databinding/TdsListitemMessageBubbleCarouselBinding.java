/*
 * Binds the tds_listitem_message_bubble_carousel layout resource, which has a ConstraintLayout
 * root holding a LinearLayout title container, a title TextView and a MessageCarouselView. inflate
 * builds the tree and hands it to bind. bind looks up the three views in order and throws on the
 * first one that is absent. Otherwise it returns an instance whose final fields point into that
 * tree.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView;

/**
 * Binds the tds_listitem_message_bubble_carousel layout.
 */
public final class TdsListitemMessageBubbleCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout tdsCarouselBubbleTitleContainer;

  @NonNull
  public final TextView tdsCarouselBubbleTitleContent;

  /**
   * Typed as MessageCarouselView, so the view found under tds_view_message_carousel must be that
   * class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final MessageCarouselView tdsViewMessageCarousel;

  private TdsListitemMessageBubbleCarouselBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout tdsCarouselBubbleTitleContainer, @NonNull TextView tdsCarouselBubbleTitleContent, @NonNull MessageCarouselView tdsViewMessageCarousel) {
    this.rootView = rootView;
    this.tdsCarouselBubbleTitleContainer = tdsCarouselBubbleTitleContainer;
    this.tdsCarouselBubbleTitleContent = tdsCarouselBubbleTitleContent;
    this.tdsViewMessageCarousel = tdsViewMessageCarousel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root, not the parent. A non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_carousel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleCarouselBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      // The title container is checked first, then the title text, then the carousel. The first
      // null ends the block, so at most one missing id is ever reported.
      id = R.id.tds_carousel_bubble_title_container;
      LinearLayout tdsCarouselBubbleTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsCarouselBubbleTitleContainer == null) {
        break missingId;
      }

      id = R.id.tds_carousel_bubble_title_content;
      TextView tdsCarouselBubbleTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsCarouselBubbleTitleContent == null) {
        break missingId;
      }

      id = R.id.tds_view_message_carousel;
      MessageCarouselView tdsViewMessageCarousel = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewMessageCarousel == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed. rootView must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new TdsListitemMessageBubbleCarouselBinding((ConstraintLayout) rootView, tdsCarouselBubbleTitleContainer, tdsCarouselBubbleTitleContent, tdsViewMessageCarousel);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName
    // converts it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
