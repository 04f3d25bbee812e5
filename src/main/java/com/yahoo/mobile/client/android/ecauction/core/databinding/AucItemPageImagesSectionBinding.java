/*
 * Binds the auc_item_page_images_section layout, a ConstraintLayout root with a status TextView,
 * an ECLiveCandidateImageButton and an AucSquareViewPagerOverScrollView. inflate produces the root
 * and hands it to bind. bind looks up the three children in order, stops at the first absent one,
 * and otherwise builds the binding through the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucSquareViewPagerOverScrollView;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveCandidateImageButton;

public final class AucItemPageImagesSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemStatus;

  @NonNull
  public final ECLiveCandidateImageButton ivAddToListing;

  /**
   * Refers to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout productItemImageFrame;

  @NonNull
  public final AucSquareViewPagerOverScrollView productItemImages;

  private AucItemPageImagesSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemStatus, @NonNull ECLiveCandidateImageButton ivAddToListing,
      @NonNull ConstraintLayout productItemImageFrame,
      @NonNull AucSquareViewPagerOverScrollView productItemImages) {
    this.rootView = rootView;
    this.itemStatus = itemStatus;
    this.ivAddToListing = ivAddToListing;
    this.productItemImageFrame = productItemImageFrame;
    this.productItemImages = productItemImages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageImagesSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is returned unattached, and getRoot
    // must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageImagesSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_images_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageImagesSectionBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when break leaves the labeled block, the exception reports
    // the first missing ID in the order item_status, iv_add_to_listing, product_item_images.
    int id;
    missingId: {
      id = R.id.item_status;
      TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      id = R.id.iv_add_to_listing;
      ECLiveCandidateImageButton ivAddToListing = ViewBindings.findChildViewById(rootView, id);
      if (ivAddToListing == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing item_status or iv_add_to_listing is reported
      // before a non-ConstraintLayout root would throw ClassCastException.
      ConstraintLayout productItemImageFrame = (ConstraintLayout) rootView;

      id = R.id.product_item_images;
      AucSquareViewPagerOverScrollView productItemImages = ViewBindings.findChildViewById(rootView, id);
      if (productItemImages == null) {
        break missingId;
      }

      return new AucItemPageImagesSectionBinding((ConstraintLayout) rootView, itemStatus,
          ivAddToListing, productItemImageFrame, productItemImages);
    }
    // Reached only through break, since the block otherwise returns; getResourceName turns the
    // stored int back into the ID's name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
