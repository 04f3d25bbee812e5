/*
 * Maps the views of a list row for an auction the user bid on and lost to typed fields: an image,
 * an inner LinearLayout, and price, time, title and winner text. inflate builds the row from its
 * layout and passes it to bind, which finds the six child views one by one and throws on the first
 * one absent. The private constructor sets each field once, so a caller holding an instance can
 * use every view without null checks.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBiddedListingLostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView ivBiddedListingListitem;

  @NonNull
  public final LinearLayout layoutBiddedListingListitemLost;

  @NonNull
  public final TextView tvBiddedListingListitemLostPrice;

  @NonNull
  public final TextView tvBiddedListingListitemLostTime;

  @NonNull
  public final TextView tvBiddedListingListitemLostTitle;

  @NonNull
  public final TextView tvBiddedListingListitemLostWinner;

  /**
   * Just stores references that bind has already checked to be non-null.
   */
  private AucListitemBiddedListingLostBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView ivBiddedListingListitem,
      @NonNull LinearLayout layoutBiddedListingListitemLost,
      @NonNull TextView tvBiddedListingListitemLostPrice,
      @NonNull TextView tvBiddedListingListitemLostTime,
      @NonNull TextView tvBiddedListingListitemLostTitle,
      @NonNull TextView tvBiddedListingListitemLostWinner) {
    this.rootView = rootView;
    this.ivBiddedListingListitem = ivBiddedListingListitem;
    this.layoutBiddedListingListitemLost = layoutBiddedListingListitemLost;
    this.tvBiddedListingListitemLostPrice = tvBiddedListingListitemLostPrice;
    this.tvBiddedListingListitemLostTime = tvBiddedListingListitemLostTime;
    this.tvBiddedListingListitemLostTitle = tvBiddedListingListitemLostTitle;
    this.tvBiddedListingListitemLostWinner = tvBiddedListingListitemLostWinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBiddedListingLostBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the row carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBiddedListingLostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the explicit addView decides attaching. That call needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_bidded_listing_lost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBiddedListingLostBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the lines after this block can name whichever view
    // broke it off.
    missingId: {
      id = R.id.iv_bidded_listing_listitem;
      // This image id is the same one the bid and won rows use for their image, so all three
      // layouts keep it under the same name.
      ECSuperImageView ivBiddedListingListitem = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddedListingListitem == null) {
        break missingId;
      }

      id = R.id.layout_bidded_listing_listitem_lost;
      LinearLayout layoutBiddedListingListitemLost = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiddedListingListitemLost == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_lost_price;
      TextView tvBiddedListingListitemLostPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemLostPrice == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_lost_time;
      TextView tvBiddedListingListitemLostTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemLostTime == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_lost_title;
      TextView tvBiddedListingListitemLostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemLostTitle == null) {
        break missingId;
      }

      id = R.id.tv_bidded_listing_listitem_lost_winner;
      TextView tvBiddedListingListitemLostWinner = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddedListingListitemLostWinner == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root itself must be a LinearLayout, or
      // the cast throws.
      return new AucListitemBiddedListingLostBinding((LinearLayout) rootView, ivBiddedListingListitem,
          layoutBiddedListingListitemLost, tvBiddedListingListitemLostPrice,
          tvBiddedListingListitemLostTime, tvBiddedListingListitemLostTitle,
          tvBiddedListingListitemLostWinner);
    }
    // For example, if only the winner TextView is missing, the five earlier lookups succeed, id
    // ends at R.id.tv_bidded_listing_listitem_lost_winner, and that resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
