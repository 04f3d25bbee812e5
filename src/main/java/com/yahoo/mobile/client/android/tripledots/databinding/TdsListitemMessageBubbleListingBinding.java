/*
 * Binds the tds_listitem_message_bubble_listing layout resource: seven child views under a
 * ConstraintLayout root, which is also exposed as tdsVgMessageBubbleListing. inflate builds the
 * tree and delegates to bind. bind looks up the seven children in order, and the private
 * constructor stores them only once all are present. The first missing id ends binding with a
 * NullPointerException naming its resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_message_bubble_listing layout.
 */
public final class TdsListitemMessageBubbleListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvMessageBubbleListing;

  @NonNull
  public final TextView tdsTvMessageBubbleListingTitle;

  @NonNull
  public final TextView tdsTvMessageBubbleListingPrice;

  /**
   * Declared as View, so any view class under tds_divider_message_bubble_listing satisfies the
   * lookup; only its presence is checked.
   */
  @NonNull
  public final View tdsDividerMessageBubbleListing;

  @NonNull
  public final TextView tdsTvMessageBubbleListingAddToCart;

  @NonNull
  public final View tdsDividerMessageBubbleListingRemove;

  @NonNull
  public final ImageView tdsIvMessageBubbleListingRemove;

  /**
   * Same object as rootView, assigned in the constructor and never looked up, so it cannot be the
   * cause of a missing-view error.
   */
  @NonNull
  public final ConstraintLayout tdsVgMessageBubbleListing;

  /**
   * Takes seven child views; the eighth field is filled from rootView.
   */
  private TdsListitemMessageBubbleListingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvMessageBubbleListing, @NonNull TextView tdsTvMessageBubbleListingTitle, @NonNull TextView tdsTvMessageBubbleListingPrice, @NonNull View tdsDividerMessageBubbleListing, @NonNull TextView tdsTvMessageBubbleListingAddToCart, @NonNull View tdsDividerMessageBubbleListingRemove, @NonNull ImageView tdsIvMessageBubbleListingRemove) {
    this.rootView = rootView;
    this.tdsIvMessageBubbleListing = tdsIvMessageBubbleListing;
    this.tdsTvMessageBubbleListingTitle = tdsTvMessageBubbleListingTitle;
    this.tdsTvMessageBubbleListingPrice = tdsTvMessageBubbleListingPrice;
    this.tdsDividerMessageBubbleListing = tdsDividerMessageBubbleListing;
    this.tdsTvMessageBubbleListingAddToCart = tdsTvMessageBubbleListingAddToCart;
    this.tdsDividerMessageBubbleListingRemove = tdsDividerMessageBubbleListingRemove;
    this.tdsIvMessageBubbleListingRemove = tdsIvMessageBubbleListingRemove;
    this.tdsVgMessageBubbleListing = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleListingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent layout params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the layout's root is returned. Attaching happens in the
    // addView below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleListingBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      // The listing image is checked first. When several views are absent, only the earliest one
      // in this order is reported.
      id = R.id.tds_iv_message_bubble_listing;
      ImageView tdsIvMessageBubbleListing = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvMessageBubbleListing == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_listing_title;
      TextView tdsTvMessageBubbleListingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleListingTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_listing_price;
      TextView tdsTvMessageBubbleListingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleListingPrice == null) {
        break missingId;
      }

      // Both divider lookups use plain View, so they impose no type requirement, unlike the
      // ImageView and TextView lookups.
      id = R.id.tds_divider_message_bubble_listing;
      View tdsDividerMessageBubbleListing = ViewBindings.findChildViewById(rootView, id);
      if (tdsDividerMessageBubbleListing == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_listing_add_to_cart;
      TextView tdsTvMessageBubbleListingAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleListingAddToCart == null) {
        break missingId;
      }

      id = R.id.tds_divider_message_bubble_listing_remove;
      View tdsDividerMessageBubbleListingRemove = ViewBindings.findChildViewById(rootView, id);
      if (tdsDividerMessageBubbleListingRemove == null) {
        break missingId;
      }

      id = R.id.tds_iv_message_bubble_listing_remove;
      ImageView tdsIvMessageBubbleListingRemove = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvMessageBubbleListingRemove == null) {
        break missingId;
      }

      // Reached after all seven lookups return non-null; rootView must be a ConstraintLayout for
      // the cast.
      return new TdsListitemMessageBubbleListingBinding((ConstraintLayout) rootView, tdsIvMessageBubbleListing, tdsTvMessageBubbleListingTitle, tdsTvMessageBubbleListingPrice, tdsDividerMessageBubbleListing, tdsTvMessageBubbleListingAddToCart, tdsDividerMessageBubbleListingRemove, tdsIvMessageBubbleListingRemove);
    }
    // For example, if only tds_iv_message_bubble_listing_remove is absent, six lookups succeed,
    // the seventh breaks out, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
