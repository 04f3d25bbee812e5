/*
 * Binds the sto_ratable_product_info layout to typed fields. These are a product image, the price,
 * title and rating-state texts, the store name and rating texts, and a StoreNameRow container, all
 * under a LinearLayout root. The inflate methods inflate the layout and pass the root to bind, and
 * bind can also take a root inflated elsewhere. bind looks up the seven children in a fixed order
 * and builds the binding only when all are found. Otherwise it throws with the name of the first
 * missing ID.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoRatableProductInfoBinding implements ViewBinding {
  /**
   * Set only through bind's LinearLayout cast, so this field is always a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView ratingState;

  /**
   * storeName and storeNameContainer are both found by searching from the root, so each holds its
   * own view, and neither is reached through the other.
   */
  @NonNull
  public final TextView storeName;

  @NonNull
  public final StoreNameRow storeNameContainer;

  @NonNull
  public final TextView storeRating;

  private StoRatableProductInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView productImage, @NonNull TextView productPrice,
      @NonNull TextView productTitle, @NonNull TextView ratingState, @NonNull TextView storeName,
      @NonNull StoreNameRow storeNameContainer, @NonNull TextView storeRating) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
    this.ratingState = ratingState;
    this.storeName = storeName;
    this.storeNameContainer = storeNameContainer;
    this.storeRating = storeRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoRatableProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is returned unattached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoRatableProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root that parent's layout params.
    // addView below attaches it on request and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.sto_ratable_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoRatableProductInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Lookups run in field order, and id is updated before each one. Example: a layout lacking
    // store_rating passes the first six lookups and breaks on the seventh, so the message names
    // store_rating.
    missingId: {
      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.rating_state;
      TextView ratingState = ViewBindings.findChildViewById(rootView, id);
      if (ratingState == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      // The container is typed as StoreNameRow. A view with this ID that is not a StoreNameRow
      // would fail in the generic lookup's assignment rather than being reported as missing.
      id = R.id.store_name_container;
      StoreNameRow storeNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeNameContainer == null) {
        break missingId;
      }

      id = R.id.store_rating;
      TextView storeRating = ViewBindings.findChildViewById(rootView, id);
      if (storeRating == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. It still throws ClassCastException for a
      // root that is not a LinearLayout.
      return new StoRatableProductInfoBinding((LinearLayout) rootView, productImage, productPrice,
          productTitle, ratingState, storeName, storeNameContainer, storeRating);
    }
    // Full resource name of the ID that was not found, so the exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
