/*
 * Holds typed references to the views of a promotion product row layout whose root is a
 * LinearLayout. inflate builds the layout and passes its root to bind. bind finds the seven
 * children by id in a fixed order and builds the binding only when all of them are present. The
 * first missing child stops the search and is reported by its resource name in a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemPromotionDetailsProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView promotionProductAddToCart;

  @NonNull
  public final TextView promotionProductCartCount;

  @NonNull
  public final ECSuperImageView promotionProductImage;

  @NonNull
  public final TextView promotionProductName;

  @NonNull
  public final TextView promotionProductPrice;

  @NonNull
  public final ImageView promotionProductRemoveFromCart;

  @NonNull
  public final TextView promotionProductWebPrice;

  /**
   * Private, so every instance comes from bind, which checks all seven children for null before
   * calling it.
   */
  private StoItemPromotionDetailsProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView promotionProductAddToCart, @NonNull TextView promotionProductCartCount,
      @NonNull ECSuperImageView promotionProductImage, @NonNull TextView promotionProductName,
      @NonNull TextView promotionProductPrice,
      @NonNull ImageView promotionProductRemoveFromCart,
      @NonNull TextView promotionProductWebPrice) {
    this.rootView = rootView;
    this.promotionProductAddToCart = promotionProductAddToCart;
    this.promotionProductCartCount = promotionProductCartCount;
    this.promotionProductImage = promotionProductImage;
    this.promotionProductName = promotionProductName;
    this.promotionProductPrice = promotionProductPrice;
    this.promotionProductRemoveFromCart = promotionProductRemoveFromCart;
    this.promotionProductWebPrice = promotionProductWebPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the row has no layout params from a container until it is added to
   * one.
   */
  @NonNull
  public static StoItemPromotionDetailsProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. The row is added by addView when
   * attachToParent is true, so a null parent is allowed only when attachToParent is false.
   */
  @NonNull
  public static StoItemPromotionDetailsProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_promotion_details_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated view of this layout. The root must be a LinearLayout for the final cast.
   * Children are searched for among its descendants, and a lookup returns null when no view
   * carries the id.
   */
  @NonNull
  public static StoItemPromotionDetailsProductBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // id is updated before each lookup so that, after a break, it names the missing child. For
    // example, if promotion_product_price is absent, the lookups for the remove button and the web
    // price never run, and the message names promotion_product_price.
    missingId: {
      id = R.id.promotion_product_add_to_cart;
      ImageView promotionProductAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductAddToCart == null) {
        break missingId;
      }

      id = R.id.promotion_product_cart_count;
      TextView promotionProductCartCount = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductCartCount == null) {
        break missingId;
      }

      id = R.id.promotion_product_image;
      ECSuperImageView promotionProductImage = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductImage == null) {
        break missingId;
      }

      id = R.id.promotion_product_name;
      TextView promotionProductName = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductName == null) {
        break missingId;
      }

      id = R.id.promotion_product_price;
      TextView promotionProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductPrice == null) {
        break missingId;
      }

      id = R.id.promotion_product_remove_from_cart;
      ImageView promotionProductRemoveFromCart = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductRemoveFromCart == null) {
        break missingId;
      }

      id = R.id.promotion_product_web_price;
      TextView promotionProductWebPrice = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductWebPrice == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views.
      return new StoItemPromotionDetailsProductBinding((LinearLayout) rootView,
          promotionProductAddToCart, promotionProductCartCount, promotionProductImage,
          promotionProductName, promotionProductPrice, promotionProductRemoveFromCart,
          promotionProductWebPrice);
    }
    // Reached only by a break. The numeric id is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
