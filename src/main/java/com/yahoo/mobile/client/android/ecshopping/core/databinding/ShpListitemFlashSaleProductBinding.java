/*
 * Holds typed references to the shp_listitem_flash_sale_product layout: a ConstraintLayout root
 * holding action, current price, discount tag, title and promotion texts, an ECSuperImageView
 * product image, a ShpStrikeoutTextView market price and an ECSuperRoundRectProgressBar. The
 * inflate overloads create the layout and forward its root to bind. bind resolves the eight
 * children by id in field order and returns a binding only when every one is found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar;

public final class ShpListitemFlashSaleProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final TextView productCurrentPrice;

  @NonNull
  public final TextView productDiscountTag;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final ShpStrikeoutTextView productMarketPrice;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView promotionText;

  @NonNull
  public final ECSuperRoundRectProgressBar saleProgressBar;

  /**
   * The constructor is private, so bind is the only way in, and every field arrives from a
   * successful lookup.
   */
  private ShpListitemFlashSaleProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionView, @NonNull TextView productCurrentPrice,
      @NonNull TextView productDiscountTag, @NonNull ECSuperImageView productImage,
      @NonNull ShpStrikeoutTextView productMarketPrice, @NonNull TextView productTitle,
      @NonNull TextView promotionText, @NonNull ECSuperRoundRectProgressBar saleProgressBar) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.productCurrentPrice = productCurrentPrice;
    this.productDiscountTag = productDiscountTag;
    this.productImage = productImage;
    this.productMarketPrice = productMarketPrice;
    this.productTitle = productTitle;
    this.promotionText = promotionText;
    this.saleProgressBar = saleProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received, typed so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ShpListitemFlashSaleProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, giving a detached view without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFlashSaleProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false here, so parent supplies layout parameters only.
    View root = inflater.inflate(R.layout.shp_listitem_flash_sale_product, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFlashSaleProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in this order: action_view, product_current_price, product_discount_tag,
    // product_image, product_market_price, product_title, promotion_text, sale_progress_bar. A
    // break leaves id at the failed lookup, so if promotion_text and sale_progress_bar are both
    // absent the message names promotion_text.
    missingId: {
      id = R.id.action_view;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.product_current_price;
      TextView productCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (productCurrentPrice == null) {
        break missingId;
      }

      id = R.id.product_discount_tag;
      TextView productDiscountTag = ViewBindings.findChildViewById(rootView, id);
      if (productDiscountTag == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_market_price;
      ShpStrikeoutTextView productMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (productMarketPrice == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.promotion_text;
      TextView promotionText = ViewBindings.findChildViewById(rootView, id);
      if (promotionText == null) {
        break missingId;
      }

      id = R.id.sale_progress_bar;
      ECSuperRoundRectProgressBar saleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (saleProgressBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ShpListitemFlashSaleProductBinding((ConstraintLayout) rootView, actionView,
          productCurrentPrice, productDiscountTag, productImage, productMarketPrice, productTitle,
          promotionText, saleProgressBar);
    }
    // The failing id is converted to its resource name and appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
