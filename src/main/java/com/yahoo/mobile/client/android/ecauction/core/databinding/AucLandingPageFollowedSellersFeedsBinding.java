/*
 * Binds the followed-sellers feed block of a landing page: a LinearLayout root holding a chatroom
 * carousel and a divider. inflate creates the tree and passes it to bind. bind requires the
 * carousel and then the divider, and exposes the root itself as the section field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView;

public final class AucLandingPageFollowedSellersFeedsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TDSChatroomCarouselView carouselView;

  /**
   * Typed as plain View, so any kind of view carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout landingPageHandicraftSellers;

  private AucLandingPageFollowedSellersFeedsBinding(@NonNull LinearLayout rootView,
      @NonNull TDSChatroomCarouselView carouselView, @NonNull View divider,
      @NonNull LinearLayout landingPageHandicraftSellers) {
    this.rootView = rootView;
    this.carouselView = carouselView;
    this.divider = divider;
    this.landingPageHandicraftSellers = landingPageHandicraftSellers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageFollowedSellersFeedsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageFollowedSellersFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_landing_page_followed_sellers_feeds, parent, false);
    // parent must be non-null when attaching, because the inflater was told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageFollowedSellersFeedsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The carousel is checked before the divider, so when both are absent the carousel's id is
      // the one reported.
      id = R.id.carousel_view;
      TDSChatroomCarouselView carouselView = ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This holds the same object as rootView. The cast comes after both lookups, so a
      // non-LinearLayout root fails here with ClassCastException.
      LinearLayout landingPageHandicraftSellers = (LinearLayout) rootView;

      return new AucLandingPageFollowedSellersFeedsBinding((LinearLayout) rootView, carouselView,
          divider, landingPageHandicraftSellers);
    }
    // This is reached only through a break, and it reports the resource name of the first absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
