/*
 * Binds the views of the recent-products card layout. inflate builds the view tree from
 * R.layout.sto_recent_products_view and passes its root to bind. bind looks up the five required
 * children by id and wraps them, with the CardView root, in a holder whose fields are fixed when
 * it is built. If the layout lacks any of those ids, bind throws a NullPointerException that names
 * the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoRecentProductsViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView lowestPrice;

  @NonNull
  public final TextView lowestPriceUp;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final TextView productPromotionTag;

  @NonNull
  public final TextView productTitle;

  /**
   * Private, so instances come only from bind, and only after every child has been found.
   */
  private StoRecentProductsViewBinding(@NonNull CardView rootView, @NonNull TextView lowestPrice,
      @NonNull TextView lowestPriceUp, @NonNull ECSuperImageView productImage,
      @NonNull TextView productPromotionTag, @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.lowestPrice = lowestPrice;
    this.lowestPriceUp = lowestPriceUp;
    this.productImage = productImage;
    this.productPromotionTag = productPromotionTag;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoRecentProductsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoRecentProductsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching is done
    // separately, so the inflated root, not the parent, is what gets bound. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_recent_products_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoRecentProductsViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // Each lookup stores its id before it searches, so after a break the id holds the first child
    // that was not found. For example, if both lowest_price and product_title are absent, the
    // message names lowest_price.
    missingId: {
      id = R.id.lowest_price;
      TextView lowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (lowestPrice == null) {
        break missingId;
      }

      id = R.id.lowest_price_up;
      TextView lowestPriceUp = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceUp == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_promotion_tag;
      TextView productPromotionTag = ViewBindings.findChildViewById(rootView, id);
      if (productPromotionTag == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CardView.
      return new StoRecentProductsViewBinding((CardView) rootView, lowestPrice, lowestPriceUp,
          productImage, productPromotionTag, productTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message, for example ending in id/lowest_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
