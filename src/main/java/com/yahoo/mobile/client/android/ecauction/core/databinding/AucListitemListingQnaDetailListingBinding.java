/*
 * Binds a listing row layout: an ECSuperImageView for the image plus price and title TextViews
 * under a ConstraintLayout root. Control runs from either inflate overload into bind. bind
 * resolves the three ids in order and only then calls the private constructor, so each public
 * field is non-null once a binding exists. A layout lacking any of the ids makes bind throw a
 * NullPointerException naming the first one missing, and getRoot returns the ConstraintLayout for
 * attaching to a container.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemListingQnaDetailListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivListingQnaDetailListingImage;

  @NonNull
  public final TextView tvListingQnaDetailListingPrice;

  @NonNull
  public final TextView tvListingQnaDetailListingTitle;

  /**
   * Private, so only bind constructs it, after all three lookups succeed.
   */
  private AucListitemListingQnaDetailListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivListingQnaDetailListingImage,
      @NonNull TextView tvListingQnaDetailListingPrice,
      @NonNull TextView tvListingQnaDetailListingTitle) {
    this.rootView = rootView;
    this.ivListingQnaDetailListingImage = ivListingQnaDetailListingImage;
    this.tvListingQnaDetailListingPrice = tvListingQnaDetailListingPrice;
    this.tvListingQnaDetailListingTitle = tvListingQnaDetailListingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingQnaDetailListingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingQnaDetailListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the root ConstraintLayout, not parent; bind
    // depends on that for its cast.
    View root = inflater.inflate(R.layout.auc_listitem_listing_qna_detail_listing, parent, false);
    if (attachToParent) {
      // Fails if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingQnaDetailListingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Order is image, then price, then title; with the price view missing, id is left at
    // tv_listing_qna_detail_listing_price and the title is never looked up.
    missingId: {
      id = R.id.iv_listing_qna_detail_listing_image;
      ECSuperImageView ivListingQnaDetailListingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivListingQnaDetailListingImage == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_listing_price;
      TextView tvListingQnaDetailListingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailListingPrice == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_listing_title;
      TextView tvListingQnaDetailListingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailListingTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new AucListitemListingQnaDetailListingBinding((ConstraintLayout) rootView,
          ivListingQnaDetailListingImage, tvListingQnaDetailListingPrice,
          tvListingQnaDetailListingTitle);
    }
    // getResourceName returns the id's full name, which is appended to the message; the exception
    // is not caught here and reaches the caller of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
