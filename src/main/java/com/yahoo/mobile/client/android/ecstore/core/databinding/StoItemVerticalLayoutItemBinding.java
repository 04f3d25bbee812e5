/*
 * Binds one item layout with a FrameLayout root to seven typed child views: six TextViews and one
 * ECSuperImageView. Both inflate overloads create the tree from sto_item_vertical_layout_item and
 * defer to bind. bind resolves the children in a fixed sequence and either builds the binding or
 * throws, naming the first absent id. The fields are final and public, so a holder can keep the
 * binding and write to the views directly.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemVerticalLayoutItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dealPrice;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView priceAndDiscountSeparator;

  @NonNull
  public final TextView priceUp;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView promoteTitle;

  @NonNull
  public final ECSuperImageView promotionImage;

  /**
   * This constructor is reachable only through bind, so every field is non-null once an instance
   * exists.
   */
  private StoItemVerticalLayoutItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dealPrice, @NonNull TextView discount,
      @NonNull TextView priceAndDiscountSeparator, @NonNull TextView priceUp,
      @NonNull TextView productName, @NonNull TextView promoteTitle,
      @NonNull ECSuperImageView promotionImage) {
    this.rootView = rootView;
    this.dealPrice = dealPrice;
    this.discount = discount;
    this.priceAndDiscountSeparator = priceAndDiscountSeparator;
    this.priceUp = priceUp;
    this.productName = productName;
    this.promoteTitle = promoteTitle;
    this.promotionImage = promotionImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemVerticalLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemVerticalLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout params. With attachToParent true, the
    // root is added as a separate step, and bind still receives the root rather than the parent.
    View root = inflater.inflate(R.layout.sto_item_vertical_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemVerticalLayoutItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // Seven lookups run in field order. For example, if both discount and price_up are missing,
      // the block stops at discount and the message names only that id, so fixing one missing view
      // can reveal the next.
      id = R.id.deal_price;
      TextView dealPrice = ViewBindings.findChildViewById(rootView, id);
      if (dealPrice == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.price_and_discount_separator;
      TextView priceAndDiscountSeparator = ViewBindings.findChildViewById(rootView, id);
      if (priceAndDiscountSeparator == null) {
        break missingId;
      }

      id = R.id.price_up;
      TextView priceUp = ViewBindings.findChildViewById(rootView, id);
      if (priceUp == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.promote_title;
      TextView promoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoteTitle == null) {
        break missingId;
      }

      id = R.id.promotion_image;
      ECSuperImageView promotionImage = ViewBindings.findChildViewById(rootView, id);
      if (promotionImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top element is not a
      // FrameLayout.
      return new StoItemVerticalLayoutItemBinding((FrameLayout) rootView, dealPrice, discount,
          priceAndDiscountSeparator, priceUp, productName, promoteTitle, promotionImage);
    }
    // Resolving the name needs the id to exist in the root's resources; otherwise getResourceName
    // itself throws Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
