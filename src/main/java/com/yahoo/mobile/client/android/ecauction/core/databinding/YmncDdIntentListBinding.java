/*
 * Binds a card layout whose root is a CardView to typed fields for an inner ConstraintLayout, two
 * MNCUriImageView images and a nested CardView. bind first casts the root to obtain the card
 * field, then finds the four children under it in a fixed order. The inflate methods only produce
 * a root and delegate to bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView;

public final class YmncDdIntentListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView: bind assigns both from the one cast, so the card is reachable both as
   * a field and through getRoot.
   */
  @NonNull
  public final CardView ymncIntentDdCard;

  @NonNull
  public final ConstraintLayout ymncIntentDdContainer;

  @NonNull
  public final MNCUriImageView ymncIntentDdDescImage;

  @NonNull
  public final MNCUriImageView ymncIntentDdProductImage;

  /**
   * A second CardView nested below the root. It is distinct from ymncIntentDdCard and rootView
   * because it is found by searching beneath the root.
   */
  @NonNull
  public final CardView ymncSrpProductImageContainer;

  private YmncDdIntentListBinding(@NonNull CardView rootView,
      @NonNull CardView ymncIntentDdCard,
      @NonNull ConstraintLayout ymncIntentDdContainer,
      @NonNull MNCUriImageView ymncIntentDdDescImage,
      @NonNull MNCUriImageView ymncIntentDdProductImage,
      @NonNull CardView ymncSrpProductImageContainer) {
    this.rootView = rootView;
    this.ymncIntentDdCard = ymncIntentDdCard;
    this.ymncIntentDdContainer = ymncIntentDdContainer;
    this.ymncIntentDdDescImage = ymncIntentDdDescImage;
    this.ymncIntentDdProductImage = ymncIntentDdProductImage;
    this.ymncSrpProductImageContainer = ymncSrpProductImageContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncDdIntentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncDdIntentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies layout params only. The root is added to the
    // parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.ymnc_dd_intent_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncDdIntentListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    CardView ymncIntentDdCard = (CardView) rootView;

    // The cast above runs before any lookup. A root that is not a CardView therefore throws
    // ClassCastException even when every child is present, and never reaches the missing-view
    // error.
    int id;
    missingId: {
      id = R.id.ymnc_intent_dd_container;
      ConstraintLayout ymncIntentDdContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncIntentDdContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_intent_dd_desc_image;
      // A view with this id that is not an MNCUriImageView throws ClassCastException on assignment
      // instead of triggering the missing-view error.
      MNCUriImageView ymncIntentDdDescImage = ViewBindings.findChildViewById(rootView, id);
      if (ymncIntentDdDescImage == null) {
        break missingId;
      }

      id = R.id.ymnc_intent_dd_product_image;
      MNCUriImageView ymncIntentDdProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ymncIntentDdProductImage == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_product_image_container;
      CardView ymncSrpProductImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpProductImageContainer == null) {
        break missingId;
      }

      return new YmncDdIntentListBinding((CardView) rootView, ymncIntentDdCard,
          ymncIntentDdContainer, ymncIntentDdDescImage, ymncIntentDdProductImage,
          ymncSrpProductImageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
