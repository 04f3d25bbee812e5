/*
 * Inflates the auc_landing_page_prism_recommended_sellers_item layout, a MaterialCardView card,
 * and binds its seven id-bearing child views to public final fields. inflate builds the tree and
 * always delegates to bind. bind looks up each child in a fixed order and either returns a binding
 * with every field non-null or throws on the first id it cannot find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPagePrismRecommendedSellersItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ECSuperImageView avatar;

  @NonNull
  public final FollowCapsuleButton followButton;

  @NonNull
  public final ECSuperImageView imageBottomRight;

  @NonNull
  public final ECSuperImageView imageLeft;

  @NonNull
  public final ECSuperImageView imageTopRight;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView title;

  private AucLandingPagePrismRecommendedSellersItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ECSuperImageView avatar, @NonNull FollowCapsuleButton followButton,
      @NonNull ECSuperImageView imageBottomRight, @NonNull ECSuperImageView imageLeft,
      @NonNull ECSuperImageView imageTopRight, @NonNull TextView rating, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.followButton = followButton;
    this.imageBottomRight = imageBottomRight;
    this.imageLeft = imageLeft;
    this.imageTopRight = imageTopRight;
    this.rating = rating;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the card layout params from the parent without
    // adding it. The explicit addView below runs only when attachToParent is true, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_prism_recommended_sellers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in the order below, and each failure breaks out to the throw with id still set
    // to the view that failed. If avatar and title were both absent, the message would name only
    // avatar, because the search stops at the first miss.
    missingId: {
      id = R.id.avatar;
      ECSuperImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.follow_button;
      FollowCapsuleButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.image_bottom_right;
      ECSuperImageView imageBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomRight == null) {
        break missingId;
      }

      id = R.id.image_left;
      ECSuperImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_top_right;
      ECSuperImageView imageTopRight = ViewBindings.findChildViewById(rootView, id);
      if (imageTopRight == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching here means all seven lookups returned non-null. The root is cast to
      // MaterialCardView only now, so an inflated root of another type throws ClassCastException
      // even when every child exists.
      return new AucLandingPagePrismRecommendedSellersItemBinding((MaterialCardView) rootView,
          avatar, followButton, imageBottomRight, imageLeft, imageTopRight, rating, title);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so a missing title
    // yields a message ending in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
